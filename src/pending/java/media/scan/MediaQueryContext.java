/*
 * Groups a MediaQuery, a metadata source, a content resolver and a fragment list into one object
 * whose fields are set once by the constructor.
 */
package media.scan;

import android.content.ContentResolver;

import java.util.ArrayList;

import source.MetadataSource;

public final class MediaQueryContext
{
    public final MediaQuery trackBox;
    public final MetadataSource metaSource;
    public final ContentResolver resolver;
    public final ArrayList fragments;

    public MediaQueryContext(final ArrayList fragments, final MediaQuery trackBox, final MetadataSource metaSource, final ContentResolver resolver) {
        this.trackBox = trackBox;
        this.metaSource = metaSource;
        this.resolver = resolver;
        this.fragments = fragments;
    }
}
