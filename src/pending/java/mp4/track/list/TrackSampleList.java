package mp4.track.list;

import hc.e_2;

import java.util.AbstractList;

import lc.c_2;

import t8.d_2;

import u8.b_2;
import u8.f_2;
import u8.g0_2;

/**
 * A read-only view: get and size delegate to samples, while add and set inherited from
 * AbstractList throw UnsupportedOperationException.
 */
public final class TrackSampleList extends AbstractList {
    public final AbstractList samples;

    public TrackSampleList(final g0_2 container, final d_2... additionalFragments) {
        final f_2 boxContainer = ((b_2)container.i).getParent();
        // a track without these child boxes comes from a standard, unfragmented file
        if (!((e_2)container.i).C(v8.a_2.class).isEmpty()) {
            // Only this fragmented branch passes additionalFragments on.
            this.samples = new c_2(container.l0().q(), boxContainer, additionalFragments);
            return;
        }
        // A standard file accepts no extra fragments; passing even one throws instead of ignoring
        // it.
        if (additionalFragments.length > 0) {
            throw new RuntimeException("The TrackBox comes from a standard MP4 file. Only use the additionalFragments param if you are dealing with ( fragmented MP4 files AND additional fragments in standalone files )");
        }
        this.samples = new lc.b_2(container.l0().q(), boxContainer);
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
