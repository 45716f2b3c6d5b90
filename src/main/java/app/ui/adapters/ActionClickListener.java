/*
 * Click listener that dismisses the given LoadingDialog through tryDismiss.
 */
package app.ui.adapters;

import android.view.View;

import app.browser.LoadingDialog;

public final class ActionClickListener implements View.OnClickListener {

    public final int mode;
    public final LoadingDialog action;

    public ActionClickListener(LoadingDialog dialog, int mode) {
        this.mode = mode;
        this.action = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Mode 0 and every other mode take the same path, so the dialog is dismissed whatever mode
        // is passed.
        switch (mode) {
            case 0: {
                action.tryDismiss();
                return;
            }
            default: {
                action.tryDismiss();
                return;
            }
        }
    }
}
