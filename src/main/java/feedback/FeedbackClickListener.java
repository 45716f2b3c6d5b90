/*
 * Handles every click on the feedback screen with one listener class. Each instance is fixed to a
 * kind when it is built, and `onClick` branches on that kind. Sending reads the trimmed email and
 * message and collects the ticked problem boxes into a JSON array. It then posts one JSON object
 * through CloudSyncManager, whose success and failure callbacks switch to the UI thread before
 * showing anything.
 */
package feedback;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.cloud.CloudSyncManager;
import app.download.ui.InfoTimerStarter;
import app.ui.others.information.UserFeedbackActivity;
import com.aio.video_downloader.R;
import information.NavigateToMotherCallback;
import kotlin.Unit;
import toasts.ToastUtils;

/**
 * Click listener of the feedback screen; kind 0 is the back button, 1 sends the feedback, 2 and 3
 * put the cursor in the email and the message field.
 */
public final class FeedbackClickListener implements View.OnClickListener {
    public final UserFeedbackActivity activity;
    public final int kind;

    public FeedbackClickListener(UserFeedbackActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        UserFeedbackActivity activity = this.activity;
        // Any kind other than 0, 1 or 2 falls to the default branch, so 3 and any other value
        // focus the message field.
        switch (kind) {
            case 0:
                activity.onReset();
                return;
            case 1:
                sendFeedback(activity);
                return;
            case 2:
                focusField(activity, activity.emailField);
                return;
            default:
                focusField(activity, activity.messageField);
        }
    }

    /**
     * Focuses the field and puts the cursor after its existing text. Then it asks for the soft
     * keyboard, and skips that step if the input method service is unavailable.
     */
    private static void focusField(UserFeedbackActivity activity, EditText field) {
        field.requestFocus();
        field.setSelection(field.getText().length());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Sends the form as one JSON feedback report to the cloud. A form with no message and no ticked problem
     * is not sent. On success the screen thanks the user and returns to the main screen after
     * 200 ms.
     */
    private static void sendFeedback(UserFeedbackActivity activity) {
        // Trimming makes a message of only spaces count as empty in the check below.
        String email = activity.emailField.getText().toString().trim();
        String message = activity.messageField.getText().toString().trim();
        // The problem codes are added in a fixed order. For example, ticking the no-sound and
        // glitch boxes gives ["no_sound","glitch_in_video"].
        JSONArray problems = new JSONArray();
        addIfChecked(problems, activity.noSoundCheckBox, "no_sound");
        addIfChecked(problems, activity.incompleteVideoCheckBox, "incomplete_video");
        addIfChecked(problems, activity.appCrashedCheckBox, "app_crashed");
        addIfChecked(problems, activity.glitchCheckBox, "glitch_in_video");
        addIfChecked(problems, activity.tooManyAdsCheckBox, "too_many_ads");
        addIfChecked(problems, activity.otherProblemCheckBox, "other_problem");
        // The email is never checked, so an empty email is still sent when a message or a problem
        // is present.
        if (message.isEmpty() && problems.length() == 0) {
            activity.vibrate(50);
            ToastUtils.showToast(activity, R.string.title_feedback_is_empty);
            return;
        }
        String json;
        // `JSONObject.put` declares the checked `JSONException`. If building the object fails, an
        // error toast is shown and nothing is sent.
        try {
            JSONObject feedback = new JSONObject();
            feedback.put("email", email);
            feedback.put("message", message);
            feedback.put("problems", problems);
            // The send time in milliseconds since the epoch, taken when the user submits.
            feedback.put("sent_at", System.currentTimeMillis());
            json = feedback.toString();
        } catch (JSONException e) {
            ToastUtils.showToast(activity, R.string.title_something_went_wrong);
            return;
        }
        CloudSyncManager.INSTANCE.sendCrashReportOrFeedback(json, false,
                () -> {
                    // The callbacks may run on another thread, so toasts and navigation are posted
                    // to the UI thread.
                    activity.runOnUiThread(() -> {
                        ToastUtils.showToast(activity, R.string.title_feedbacks_sent_successfully);
                        InfoTimerStarter.startTimer(200, new NavigateToMotherCallback(activity));
                    });
                    // A Kotlin function type called from Java must return `Unit.INSTANCE`.
                    return Unit.INSTANCE;
                },
                error -> {
                    activity.runOnUiThread(() -> ToastUtils.showToast(activity, R.string.title_something_went_wrong));
                    return Unit.INSTANCE;
                });
    }

    private static void addIfChecked(JSONArray problems, CheckBox box, String name) {
        if (box.isChecked()) {
            problems.put(name);
        }
    }
}
