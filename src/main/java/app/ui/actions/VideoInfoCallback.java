/*
 * Reports a video-info result: formats and duration, or an error string.
 */
package app.ui.actions;

import java.util.List;

public interface VideoInfoCallback {
    void onSuccess(List formats, long duration);

    void onError(String error);
}
