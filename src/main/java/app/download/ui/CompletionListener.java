package app.download.ui;

/**
 * Told once when a timer or delayed task has run its course.
 */
public interface CompletionListener {
    void onComplete();
}
