/*
 * Forwards a click on the view to host.submit with the stored EditText; both switch branches make
 * the same call, so the mode value does not change what a click does.
 */
package app.ui.click;

import android.view.View;
import android.widget.EditText;

public final class UrlInputClickListener implements View.OnClickListener {
    public final BookmarkEditState host;
    public final EditText input;
    public final int mode;

    public UrlInputClickListener(BookmarkEditState host, EditText input, int mode) {
        this.host = host;
        this.input = input;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                host.submit(input);
                break;
            default:
                host.submit(input);
                break;
        }
    }
}
