/*
 * Feedback screen. getPosition supplies its layout, and onDismiss looks up the views, attaches
 * click handlers and reads the intent's WHERE_DIS_YOU_COME_FROM extra. When that extra is 12,
 * onDismiss pre-checks the crash checkbox and shows a crash dialog. onReset closes the screen with
 * a swipe animation. findViewById returns null for views not yet in the content, so onDismiss only
 * binds them once the layout from getPosition is in place.
 */
package app.ui.others.information;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import app.core.bases.BaseActivity;

import app.browser.DialogBuilder;

import app.tasks2.ClickDispatcher;

import com.aio.video_downloader.R;
import com.bumptech.glide.f_2;

import app.io.codec.LambdaDispatcher;

import convert.ValueConverter;

import feedback.FeedbackClickListener;

import app.download.ui.ActivityJobRegistry;

public class UserFeedbackActivity extends BaseActivity {

    // To specify from where the user instructed to send feedback.
    public static final String WHERE_DIS_YOU_COME_FROM = "WHERE_DIS_YOU_COME_FROM";
    public static final int DEFAULT_SOURCE_CODE = 0;

    /**
     * Built from getClass(), so it is tied to the runtime class of this activity.
     */
    public final ActivityJobRegistry logger3;

    public UserFeedbackActivity() {
        logger3 = new ActivityJobRegistry(getClass());
    }

    /**
     * This screen while it is open; null after its reference is cleared.
     */
    public final BaseActivity getActivityContext() {
        return getCurrentActivity();
    }


    // <editor-fold defaultstate="collapsed" desc="Feedback Dialog">

    @Override
    public final int getPosition() {
        // Layout resource for this screen; every id that onDismiss looks up must exist in it, or
        // its field stays null.
        return R.layout.activity_feedback_1;
    }

    /**
     * These view fields stay null until onDismiss assigns them, so nothing may read them earlier.
     */
    public View leftActionbarButton;
    public View rightActionbarButton;

    public EditText emailField;
    public EditText messageField;

    public View emailContainer;
    public View messageContainer;

    public CheckBox noSoundCheckBox;
    public CheckBox incompleteVideoCheckBox;
    public CheckBox appCrashedCheckBox;
    public CheckBox glitchCheckBox;
    public CheckBox tooManyAdsCheckBox;
    public CheckBox otherProblemCheckBox;


    @Override
    public final void onDismiss() {

        leftActionbarButton = findViewById(R.id.btn_left_actionbar);
        rightActionbarButton = findViewById(R.id.btn_right_actionbar);

        emailField = findViewById(R.id.edit_email_field);
        messageField = findViewById(R.id.edit_message_field);

        emailContainer = findViewById(R.id.container_edit_email_field);
        messageContainer = findViewById(R.id.container_edit_message_field);

        noSoundCheckBox = findViewById(R.id.checkbox_no_sound);
        incompleteVideoCheckBox = findViewById(R.id.checkbox_incomplete_video);
        appCrashedCheckBox = findViewById(R.id.checkbox_app_crashed);
        glitchCheckBox = findViewById(R.id.checkbox_glitch_in_video);
        tooManyAdsCheckBox = findViewById(R.id.checkbox_showing_too_many_ads);
        otherProblemCheckBox = findViewById(R.id.checkbox_other_problem);

        // The same listener class serves all four views, and the integer from 0 to 3 tells it
        // which view was clicked; reusing a number would make two views act alike.
        leftActionbarButton.setOnClickListener(new FeedbackClickListener(this, 0));
        rightActionbarButton.setOnClickListener(new FeedbackClickListener(this, 1));
        emailContainer.setOnClickListener(new FeedbackClickListener(this, 2));
        messageContainer.setOnClickListener(new FeedbackClickListener(this, 3));

        // A missing extra reads as -1, so only an intent that explicitly carries 12 triggers the
        // crash branch.
        int whereDisYouComeFrom = getIntent().getIntExtra(WHERE_DIS_YOU_COME_FROM, -1);

        // 12: the screen was opened after the app crashed
        if (whereDisYouComeFrom == 12) {

            // The crash box is ticked before the dialog appears, so the report already names the
            // crash even if the user cancels.
            appCrashedCheckBox.setChecked(true);

            DialogBuilder dialogBuilder = f_2.I(this,
                    false,
                    true,
                    getString(R.string.title_oops_app_was_crashed),
                    getString(R.string.text_app_crash_feedback_message),
                    getString(R.string.title_send_feedback),
                    getString(R.string.title_cancel),
                    false,
                    new ValueConverter(8),
                    null,
                    null,
                    new LambdaDispatcher(this, 9),
                    null,
                    null,
                    null
            );

            // The builder call can return null, and then the dialog gets no callback instead of
            // throwing.
            if (dialogBuilder != null) {
                dialogBuilder.setCallback(new ClickDispatcher(26, this, dialogBuilder));
            }

        }
    }


    @Override
    public final void onReset() {
        // Passing false to finishWithSwipeAnimation closes the screen directly.
        finishWithSwipeAnimation(false);
    }

    // </editor-fold>

}
