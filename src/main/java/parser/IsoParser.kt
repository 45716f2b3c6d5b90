package parser

import com.coremedia.iso.IsoFile
import com.coremedia.iso.boxes.TrackBox
import com.googlecode.mp4parser.authoring.Movie
import com.googlecode.mp4parser.authoring.Mp4TrackImpl

/** Thin adapter over mp4parser: the movie (tracks and their samples) of an opened MP4 file. */
object IsoParser {

    /** The tracks of [isoFile]'s moov box, as mp4parser's MovieCreator reads them. */
    @JvmStatic
    fun parse(isoFile: IsoFile): Movie {
        val movie = Movie()
        for (trackBox in isoFile.movieBox.getBoxes(TrackBox::class.java)) {
            movie.addTrack(Mp4TrackImpl("track" + trackBox.trackHeaderBox.trackId, trackBox))
        }
        return movie
    }
}
