/*
 * Runs the click on a dialog button in one of two modes, chosen by which constructor built it:
 * argument order (dialog, state) gives mode 1, (state, dialog) mode 0. Mode 0 marks the state so
 * saveDownloadLocation stops writing, persists the settings, resets the toolbar, shows a toast and
 * closes the dialog; mode 1 hands the dialog and state to a coroutine on the main dispatcher.
 */
package ui.download.location;

import android.view.View;

import app.activity.callbacks.ActivityHook;
import app.browser.DialogBuilder;
import app.core.AIOApp;
import app.core.bases.BaseActivity;
import app.core.callbacks.MultiBlockCoroutine;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import toasts.ToastUtils;

import com.aio.video_downloader.R;

public final class SettingsApplyClickListener implements View.OnClickListener {
    public final int mode;
    public final DialogBuilder dialog;
    public final StringSplitter state;

    public SettingsApplyClickListener(DialogBuilder dialog, StringSplitter state) {
        this.mode = 1;
        this.dialog = dialog;
        this.state = state;
    }

    @Override
    public final void onClick(View v) {
        int mode = this.mode;
        StringSplitter stringSplitter = this.state;
        DialogBuilder dialogBuilder = this.dialog;
        switch (mode) {
            case 0: {
                // Setting omitEmpty blocks later saveDownloadLocation calls from overwriting the
                // location persisted just below.
                stringSplitter.omitEmpty = true;
                AIOApp.settings.updateInStorage();

                BaseActivity activity = stringSplitter.getActivity();
                if (activity != null) {
                    ActivityHook.resetToolbar(activity);
                }

                ToastUtils.showToast(stringSplitter.getActivity(), R.string.title_setting_applied);

                dialogBuilder.close();
                break;
            }
            default:
                // The coroutine runs in a new scope on the main thread, so it can touch the dialog
                // and its views.
                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()), EmptyCoroutineContext.INSTANCE,
                        CoroutineStart.DEFAULT, (Function2) new MultiBlockCoroutine(dialogBuilder, stringSplitter, 25));
                break;
        }
    }

    public SettingsApplyClickListener(StringSplitter state, DialogBuilder dialog) {
        this.mode = 0;
        this.state = state;
        this.dialog = dialog;
    }
}
