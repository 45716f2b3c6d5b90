package app.activity.callbacks;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import app.core.bases.BaseActivity;

public interface ActivityHook {

    /**
     * Request code of the storage permission request.
     */
    int STORAGE_PERMISSION_REQUEST_CODE = 1001;

    /**
     * Casts the hook to BaseActivity, so only subclasses of it may call this.
     */
    static void resetToolbar(ActivityHook toolbar) {
        ((BaseActivity) toolbar).vibrate(20);
    }

    /**
     * Asks for access to shared storage: from Android 11 the all-files access settings screen
     * (skipped when access is already granted), before that the read and write permissions.
     * Casts the hook to BaseActivity, like resetToolbar.
     */
    static void requestStorageAccess(ActivityHook hook) {
        BaseActivity activity = (BaseActivity) hook;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                        Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
            }
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, STORAGE_PERMISSION_REQUEST_CODE);
        }
    }

    void onDismiss();

    void onReset();

    int getPosition();
}
