/*
 * Callback that reports progress as a double percentage.
 */
package app.lifecycle;

public interface ProgressListener {
    void onProgress(double percent);
}
