/*
 * Acts as a Function0 supplier for UserAgentDialog, where the kind fixed at construction picks
 * what invoke returns. Kind 0 builds a DialogBuilder on the owner's activity with the user-agent
 * layout. Every other kind looks up a view inside the owner's dialog view, so those kinds only
 * work after that dialog exists.
 */
package app.ui.useragent;

import android.widget.EditText;
import android.widget.RadioButton;

import app.browser.DialogBuilder;
import app.core.bases.BaseActivity;

import com.aio.video_downloader.R;

public final class UserAgentViewProvider implements kotlin.jvm.functions.Function0<Object> {
    public final int kind;
    public final UserAgentDialog owner;

    public UserAgentViewProvider(UserAgentDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The activity reference is cast to BaseActivity, which DialogBuilder requires.
                DialogBuilder dialogBuilder = new DialogBuilder((BaseActivity) this.owner.getActivityRef().get());
                dialogBuilder.setLayout(R.layout.dialog_http_user_agent_1);
                return dialogBuilder;
            case 1:
                return (RadioButton) this.owner.getDialog().getView().findViewById(R.id.btn_mobile_user_agent);
            case 2:
                return (RadioButton) this.owner.getDialog().getView().findViewById(R.id.btn_desktop_user_agent);
            case 3:
                return (RadioButton) this.owner.getDialog().getView().findViewById(R.id.btn_custom_user_agent);
            case 4:
                // This container is returned as a plain View, with no narrower cast.
                return this.owner.getDialog().getView().findViewById(R.id.edit_user_agent_container);
            default:
                // Any kind outside 0 to 4 ends up here and returns the user-agent text field.
                return (EditText) this.owner.getDialog().getView().findViewById(R.id.edit_user_agent);
        }
    }
}
