/*
 * Keeps the app running as a foreground service with a low-importance ongoing notification that
 * opens MotherActivity. onCreate creates the channel, builds and stores the notification, and
 * enters the foreground. onStartCommand reposts the stored notification on each later start and
 * asks to be recreated if killed. start() launches the service from the application context unless
 * the static instance is already foreground, and onDestroy clears that state before broadcasting
 * to RestartIdleServiceReceiver.
 */
package app.core.engines.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.core.AIOApp;
import app.ui.main.MotherActivity;

import notification.NotificationBuilder;

import com.aio.video_downloader.R;

public class AIOForegroundService extends Service {

    public static AIOForegroundService instance = null;

    public boolean isForeground = false;

    public Notification foregroundNotification;

    @Override
    public final void onCreate() {
        super.onCreate();

        instance = this;

        // Creating a channel whose id already exists does not add a second channel, so repeated
        // onCreate calls are harmless.
        String channelId = "AIO System Service";
        CharSequence channelName = getString(R.string.title_aio_system_service);

        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);

        NotificationManager manager = getSystemService(NotificationManager.class);

        if (manager != null) {
            manager.createNotificationChannel(channel);
        }

        Intent primaryIntent = new Intent(this, MotherActivity.class);

        // FLAG_IMMUTABLE is required for pending intents on newer Android versions.
        // FLAG_UPDATE_CURRENT refreshes an existing intent with request code 0 instead of creating
        // another.
        int flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;

        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, primaryIntent, flags);


        NotificationBuilder notificationBuilder = new NotificationBuilder(this, channelId);

        notificationBuilder.contentTitle = NotificationBuilder.limitCharSequenceLength(getString(R.string.title_aio_video_downloader));
        notificationBuilder.contentText = NotificationBuilder.limitCharSequenceLength(getString(R.string.title_search_and_download_your_videos));

        notificationBuilder.notification.icon = R.drawable.ic_launcher_logo_v4;

        notificationBuilder.contentIntent = pendingIntent;

        notificationBuilder.setFlag(Notification.FLAG_AUTO_CANCEL);
        notificationBuilder.setFlag(Notification.FLAG_ONGOING_EVENT);

        foregroundNotification = notificationBuilder.build();

        // This must happen promptly after startForegroundService, or the system stops the app.
        startForeground(1430, foregroundNotification);

        isForeground = true;
    }

    public static void start() {
        try {
            // If an instance exists but is not yet foreground, a start request is still sent.
            if (instance != null && instance.isForeground) return;

            Intent intent = new Intent(AIOApp.instance, AIOForegroundService.class);

            AIOApp.instance.startForegroundService(intent);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (foregroundNotification != null) {
            startForeground(1430, foregroundNotification);
        }

        // START_STICKY makes the system recreate the service after it is killed, calling
        // onStartCommand with a null intent.
        return START_STICKY;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Clearing the static instance lets a later start() launch the service again.
        instance = null;

        isForeground = false;

        stopForeground(true);

        sendBroadcast(new Intent(this, RestartIdleServiceReceiver.class));
    }
}
