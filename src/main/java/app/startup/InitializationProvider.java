/*
 * Runs the app's startup work when the process starts: onCreate reads this provider's own manifest
 * entry with its meta-data and hands that bundle to AppInitializer, which runs the components
 * listed there. A missing entry stops startup with a StartupException. The data methods all return
 * null or 0.
 */
package app.startup;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import androidx.startup.StartupException;

/**
 * Made by the system when the app's process starts, before the Application's onCreate. It runs the
 * startup components named in its manifest meta-data through AppInitializer. It serves no data.
 */
public final class InitializationProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        Context context = getContext();
        try {
            // GET_META_DATA is needed, otherwise info.metaData comes back null and no components
            // are found.
            ProviderInfo info = context.getPackageManager().getProviderInfo(
                    new ComponentName(context, InitializationProvider.class), PackageManager.GET_META_DATA);
            AppInitializer.getInstance(context).discoverComponents(info.metaData);
        } catch (PackageManager.NameNotFoundException ex) {
            // onCreate cannot throw a checked exception, so the lookup failure is wrapped in an
            // unchecked one.
            throw new StartupException(ex);
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Every query gets no cursor.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Zero rows are reported as deleted, since nothing is stored.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
