package app.ui.click;

import android.view.View;
import android.widget.EditText;

public final class HistoryInputClickListener implements View.OnClickListener {
    public final EditorHelper host;
    public final EditText input;
    public final int mode;

    public HistoryInputClickListener(EditorHelper host, EditText input, int mode) {
        this.host = host;
        this.input = input;
        this.mode = mode;
    }

    @Override
    public final void onClick(View view) {
        // Both modes call selectAllText with the same input, so mode does not change what a click does.
        switch (mode) {
            case 0:
                host.selectAllText(input);
                break;
            default:
                host.selectAllText(input);
                break;
        }
    }
}
