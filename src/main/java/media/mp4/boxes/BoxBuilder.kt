package media.mp4.boxes

import com.coremedia.iso.boxes.Container
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder
import java.nio.channels.WritableByteChannel

/** Thin adapter over mp4parser's DefaultMp4Builder, which writes ftyp, moov, then mdat. */
class BoxBuilder {

    fun build(movie: Movie): Built = Built(DefaultMp4Builder().build(movie))

    class Built(private val container: Container) {
        fun writeTo(channel: WritableByteChannel) = container.writeContainer(channel)
    }
}
