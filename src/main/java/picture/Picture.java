/*
 * Holds one embedded picture metadata entry and parses it from raw bytes. read consumes, in order:
 * a type, a length-prefixed ASCII MIME type, a length-prefixed UTF-8 description, four dimension
 * and colour ints, and length-prefixed image bytes. populateMediaMetadata hands those bytes to the
 * Media3 metadata builder as artwork. equals and hashCode cover every field and compare the image
 * by content.
 */
package picture;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.MimeTypes;
import androidx.media3.common.util.ParsableByteArray;

/**
 * Represents a picture.
 */
public final class Picture implements Metadata.Entry {

    public final int pictureType;

    public final String mimeType;

    public final String description;

    public final int width;

    public final int height;

    public final int colorDepth;

    public final int indexedColors;

    public final byte[] data;

    public Picture(
            int pictureType,
            String mimeType,
            String description,
            int width,
            int height,
            int colorDepth,
            int indexedColors,
            byte[] data) {
        this.pictureType = pictureType;
        this.mimeType = mimeType;
        this.description = description;
        this.width = width;
        this.height = height;
        this.colorDepth = colorDepth;
        this.indexedColors = indexedColors;
        this.data = data;
    }

    /**
     * The fields must appear in exactly this order, and each int is four big-endian bytes read
     * from the current position, which every read advances.
     */
    public static Picture read(ParsableByteArray id3Data) {
        int pictureType = id3Data.readInt();
        int mimeTypeLength = id3Data.readInt();
        String mimeType =
                MimeTypes.normalizeMimeType(id3Data.readString(mimeTypeLength, StandardCharsets.US_ASCII));

        int descriptionLength = id3Data.readInt();
        String description =
                id3Data.readString(descriptionLength, StandardCharsets.UTF_8);
        int width = id3Data.readInt();
        int height = id3Data.readInt();
        int colorDepth = id3Data.readInt();
        int indexedColors = id3Data.readInt();

        // A length of 4 followed by 4 bytes yields a 4-byte data array. A negative length throws
        // when the array is allocated.
        int pictureDataLength = id3Data.readInt();
        byte[] pictureData = new byte[pictureDataLength];
        id3Data.readBytes(pictureData, 0, pictureDataLength);
        return new Picture(
                pictureType,
                mimeType,
                description,
                width,
                height,
                colorDepth,
                indexedColors,
                pictureData);
    }

    @Override
    public void populateMediaMetadata(MediaMetadata.Builder builder) {
        // The picture type is passed along so the builder can decide whether this artwork replaces
        // artwork it already holds.
        builder.maybeSetArtworkData(data, pictureType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass instead of using instanceof keeps equality symmetric. mimeType and
        // description are dereferenced, so both must be non-null.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Picture other = (Picture) o;
        return pictureType == other.pictureType
                && mimeType.equals(other.mimeType)
                && description.equals(other.description)
                && width == other.width
                && height == other.height
                && colorDepth == other.colorDepth
                && indexedColors == other.indexedColors
                && Arrays.equals(data, other.data);
    }

    @Override
    public int hashCode() {
        // Each field is folded in with the multiplier 31. Arrays.hashCode matches the content
        // comparison of data in equals, so equal pictures get equal hashes.
        int result = 17;
        result = 31 * result + pictureType;
        result = 31 * result + mimeType.hashCode();
        result = 31 * result + description.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + colorDepth;
        result = 31 * result + indexedColors;
        result = 31 * result + Arrays.hashCode(data);
        return result;
    }

    @Override
    public String toString() {
        // Only the MIME type and description appear in the text. Dimensions and image bytes are
        // left out.
        return "Picture: mimeType=" + mimeType + ", description=" + description;
    }

}
