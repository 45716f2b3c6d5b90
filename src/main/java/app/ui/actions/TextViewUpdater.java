/*
 * Starts the pulse animation on its text view when run. Kind 0 and every other kind make the same
 * call, so kind does not change the result.
 */
package app.ui.actions;

import android.widget.TextView;

import app.tasks2.MediaUiUtils;

import app.download.ui.TaskCallback;

public final class TextViewUpdater implements TaskCallback {
    public final TextView textView;
    public final int kind;

    public TextViewUpdater(TextView textView, int i) {
        this.kind = i;
        this.textView = textView;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                MediaUiUtils.startPulseAnimation(textView);
                break;
            default:
                MediaUiUtils.startPulseAnimation(textView);
                break;
        }
    }
}
