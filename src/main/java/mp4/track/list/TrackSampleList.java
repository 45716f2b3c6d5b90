/*
 * Exposes the samples of one MP4 track as a list, picking a fragmented or a plain sample reader at
 * construction and forwarding every get and size call to it.
 */
package mp4.track.list;

import com.coremedia.iso.IsoFile;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.TrackBox;
import com.coremedia.iso.boxes.fragment.MovieExtendsBox;
import com.googlecode.mp4parser.authoring.samples.DefaultMp4SampleList;
import com.googlecode.mp4parser.authoring.samples.FragmentedMp4SampleList;

import java.util.AbstractList;


public final class TrackSampleList extends AbstractList {
    public final AbstractList samples;

    public TrackSampleList(final TrackBox container, final IsoFile... additionalFragments) {
        // The track box's parent is the movie box and its parent the file-level container, which
        // both sample readers take along with the track id.
        final Container boxContainer = ((Box)container.getParent()).getParent();
        // a track without these child boxes comes from a standard, unfragmented file
        if (!container.getParent().getBoxes(MovieExtendsBox.class).isEmpty()) {
            this.samples = new FragmentedMp4SampleList(container.getTrackHeaderBox().getTrackId(), boxContainer, additionalFragments);
            return;
        }
        // Extra fragment files only make sense for fragmented input, so passing any with a plain
        // file fails instead of being ignored.
        if (additionalFragments.length > 0) {
            throw new RuntimeException("The TrackBox comes from a standard MP4 file. Only use the additionalFragments param if you are dealing with ( fragmented MP4 files AND additional fragments in standalone files )");
        }
        this.samples = new DefaultMp4SampleList(container.getTrackHeaderBox().getTrackId(), boxContainer);
    }

    @Override
    public final Object get(final int index) {
        return this.samples.get(index);
    }

    @Override
    public final int size() {
        return this.samples.size();
    }
}
