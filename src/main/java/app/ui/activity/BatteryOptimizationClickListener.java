/*
 * Click handler for the two buttons of a battery-optimization dialog, selected by type. Each
 * button first dismisses the dialog. Type 0 records in the app settings that the user skipped the
 * prompt and saves that. Any other type opens the system screen for ignoring battery optimization.
 */
package app.ui.activity;

import android.content.Intent;
import android.view.View;

import app.browser.DialogBuilder;
import app.core.AIOApp;
import app.core.bases.BaseActivity;
import app.core.engines.settings.AIOSettings;

public final class BatteryOptimizationClickListener implements View.OnClickListener {

    /**
     * 0 means skip; every other value opens the system settings.
     */
    public final int type;
    public final BaseActivity activity;
    public final DialogBuilder dialog;

    public BatteryOptimizationClickListener(BaseActivity activity, DialogBuilder dialog, int type) {
        this.type = type;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0: {
                // Remember that the user skipped the battery optimization prompt
                this.dialog.create().cancel();
                AIOSettings settings = AIOApp.settings;
                settings.hasUserSkipBatteryOptimization = true;
                // Persists the flag so it survives a restart, not just the in-memory settings
                // object.
                settings.updateInStorage();
                return;
            }
            default: {
                this.dialog.create().cancel();
                try {
                    // Any exception, such as no activity handling this intent, is swallowed, so
                    // the click then only closes the dialog.
                    this.activity.startActivity(new Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"));
                } catch (Exception unused) {
                }
                return;
            }
        }
    }

}
