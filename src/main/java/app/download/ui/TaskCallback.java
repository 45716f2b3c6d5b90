package app.download.ui;

/**
 * A task whose UI part EventBus runs on the main thread. Implementers override the step they
 * have: run() falls back to dispatchUiUpdate(), which falls back to execute().
 */
public interface TaskCallback {
    default void run() {
        dispatchUiUpdate();
    }

    default void dispatchUiUpdate() {
        execute();
    }

    default void execute() {
    }

    default void onComplete() {
    }

    default void onFinished() {
    }
}
