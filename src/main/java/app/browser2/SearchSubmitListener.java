/*
 * Submits the browser's URL field when the keyboard's search or done action fires.
 */
package app.browser2;

import android.view.KeyEvent;
import android.widget.TextView;

public final class SearchSubmitListener implements TextView.OnEditorActionListener {
    public final BrowserFragmentTop owner;

    public SearchSubmitListener(BrowserFragmentTop owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // 3 = search, 6 = done
        if (actionId == 3 || actionId == 6) {
            owner.submitUrlEditField();
            // Returning true marks the action as consumed, so the keyboard's default handling does
            // not run; other actions return false and keep it.
            return true;
        }
        return false;
    }
}
