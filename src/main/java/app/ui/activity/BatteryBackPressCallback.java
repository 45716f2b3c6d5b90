/*
 * A back-press callback, enabled from the start by super(true), that forwards every back press to
 * the activity's handleBackPress.
 */
package app.ui.activity;

import androidx.activity.OnBackPressedCallback;

import app.core.bases.BaseActivity;

public final class BatteryBackPressCallback extends OnBackPressedCallback {

    public final BaseActivity activity;

    public BatteryBackPressCallback(BaseActivity activity) {
        super(true);
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        this.activity.handleBackPress();
    }
}
