package app.activity.callbacks;

import app.core.bases.BaseActivity;

public interface ActivityHook {

    /**
     * Casts the hook to BaseActivity, so only subclasses of it may call this.
     */
    static void resetToolbar(ActivityHook toolbar) {
        ((BaseActivity) toolbar).vibrate(20);
    }

    void onDismiss();

    void onReset();

    int getPosition();
}
