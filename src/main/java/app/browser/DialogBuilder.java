package app.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import com.aio.video_downloader.R;
import java.lang.ref.WeakReference;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The app's dialog wrapper. It holds a {@link Dialog} on the given activity, the view inflated
 * from the layout set with {@link #setLayout(int)}, and binds the layout's positive and dismiss
 * buttons ({@code btn_dialog_positive_container}, {@code button_dialog_negative_container}).
 * The callers use several names for the same members; all of them lead here.
 */
public class DialogBuilder {

    private final WeakReference<Activity> activityRef;
    private final Dialog dialog;
    private View dialogView;

    public DialogBuilder(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        // With no activity there is no window to show on: the builder exists, but stays empty.
        if (activity == null) {
            this.dialog = null;
            return;
        }
        this.dialog = new Dialog(activity);
        this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = this.dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    /** Inflates the layout and makes it the content of the dialog. */
    public void setLayout(int layoutResId) {
        Activity activity = activityRef.get();
        if (activity == null || dialog == null) {
            return;
        }
        dialogView = LayoutInflater.from(activity).inflate(layoutResId, null, false);
        dialog.setContentView(dialogView);
    }

    public void setView(int layoutResId) {
        setLayout(layoutResId);
    }

    public void setContentLayout(int layoutResId) {
        setLayout(layoutResId);
    }

    /** The view inflated from the layout; null before a layout is set. */
    public View getView() {
        return dialogView;
    }

    public View getDialogView() {
        return dialogView;
    }

    public View dialogView() {
        return dialogView;
    }

    public View getLayoutView() {
        return dialogView;
    }

    public View getContentView() {
        return dialogView;
    }

    public View root() {
        return dialogView;
    }

    public View dialogLayout() {
        return dialogView;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Dialog create() {
        return dialog;
    }

    public Dialog dialog() {
        return dialog;
    }

    public void setCancelable(boolean cancelable) {
        if (dialog != null) {
            dialog.setCancelable(cancelable);
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public boolean isActive() {
        return isShowing();
    }

    /** Shows the dialog unless the activity is gone or finishing. */
    public void show() {
        Activity activity = activityRef.get();
        if (dialog == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /** Dismisses the dialog if it is showing. */
    public void close() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismiss() {
        close();
    }

    public void dismissDialog() {
        close();
    }

    /** Sets the click listener of the positive button container of the layout. */
    public void setOnClickForPositiveButton(View.OnClickListener listener) {
        if (dialogView == null) {
            return;
        }
        View button = dialogView.findViewById(R.id.btn_dialog_positive_container);
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    public void setOnPositiveClick(View.OnClickListener listener) {
        setOnClickForPositiveButton(listener);
    }

    public void setPositiveButton(View.OnClickListener listener) {
        setOnClickForPositiveButton(listener);
    }

    public void setListener(View.OnClickListener listener) {
        setOnClickForPositiveButton(listener);
    }

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        setOnClickForPositiveButton(listener);
    }

    public void setOnButtonClick(View.OnClickListener listener) {
        setOnClickForPositiveButton(listener);
    }

    public void setCallback(View.OnClickListener listener) {
        setOnClickForPositiveButton(listener);
    }

    public void setClickListener(View.OnClickListener listener) {
        setOnClickForPositiveButton(listener);
    }

    /** Runs the action when the positive button container is tapped. */
    public void handlePositive(Function0<Unit> action) {
        setOnClickForPositiveButton(view -> action.invoke());
    }

    /** Runs the action when the negative button container is tapped. */
    public void handleNegative(Function0<Unit> action) {
        setOnDismissActionListener(view -> action.invoke());
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
    }

    /**
     * Sets the click listener of the button that dismisses the dialog: the negative button
     * container, or, in layouts with a single button (the waiting dialog), that button's container.
     */
    public void setOnDismissActionListener(View.OnClickListener listener) {
        if (dialogView == null) {
            return;
        }
        View button = dialogView.findViewById(R.id.button_dialog_negative_container);
        if (button == null) {
            button = dialogView.findViewById(R.id.btn_dialog_positive_container);
        }
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    /** Runs the listener once the dialog window is shown and its views are laid out. */
    public void setOnViewReady(DialogInterface.OnShowListener listener) {
        if (dialog != null) {
            dialog.setOnShowListener(listener);
        }
    }
}
