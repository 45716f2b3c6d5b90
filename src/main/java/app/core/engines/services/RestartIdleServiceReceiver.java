package app.core.engines.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told when the keep-alive service is destroyed; starts it again.
 */
public final class RestartIdleServiceReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        AIOForegroundService.start();
    }
}
