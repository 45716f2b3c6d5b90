/*
 * On completion, brings MotherActivity to the front from the feedback screen and then closes that
 * screen. An exception while building or starting the intent is caught and only touches the
 * logger.
 */
package information;

import android.content.Intent;

import app.ui.main.MotherActivity;
import app.ui.others.information.UserFeedbackActivity;

import app.download.ui.CompletionListener;

public final class NavigateToMotherCallback implements CompletionListener {
    public final UserFeedbackActivity activity;

    public NavigateToMotherCallback(UserFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        int defaultSourceCode = UserFeedbackActivity.DEFAULT_SOURCE_CODE;
        UserFeedbackActivity userFeedbackActivity = this.activity;
        try {
            Intent intent = new Intent(userFeedbackActivity.getCurrentActivity(), MotherActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP
            intent.setFlags(603979776);
            userFeedbackActivity.startActivity(intent);
            // Finishing after startActivity takes the feedback screen off the back stack once the
            // main screen has been started.
            userFeedbackActivity.finish();
        } catch (Exception e) {
            userFeedbackActivity.logger3.getClass();
        }
    }
}
