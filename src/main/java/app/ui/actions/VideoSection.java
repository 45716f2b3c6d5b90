/*
 * A video list tagged with a position, which ClearVideosAction matches against a web view id.
 */
package app.ui.actions;

import java.util.ArrayList;

public final class VideoSection {

    public final ArrayList videos = new ArrayList();
    public int position;

}
