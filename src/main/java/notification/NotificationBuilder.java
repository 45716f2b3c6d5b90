package notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Notification builder with its parts set as fields: content title, text and intent, the small
 * icon on {@link #notification}, and flags added with {@link #setFlag(int)}. build() hands them to
 * a {@link NotificationCompat.Builder} on the given channel.
 */
public final class NotificationBuilder {
    /** Longest title or text kept; longer ones are cut. */
    private static final int MAX_CHARSEQUENCE_LENGTH = 5 * 1024;

    private final NotificationCompat.Builder builder;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public final Notification notification = new Notification();
    private int flags;

    public NotificationBuilder(Context context, String channelId) {
        this.builder = new NotificationCompat.Builder(context, channelId);
    }

    public static CharSequence limitCharSequenceLength(CharSequence text) {
        if (text == null) {
            return null;
        }
        return text.length() > MAX_CHARSEQUENCE_LENGTH ? text.subSequence(0, MAX_CHARSEQUENCE_LENGTH) : text;
    }

    public void setFlag(int flag) {
        flags |= flag;
    }

    public Notification build() {
        builder.setContentTitle(contentTitle);
        builder.setContentText(contentText);
        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(notification.icon);
        Notification built = builder.build();
        built.flags |= flags;
        return built;
    }
}
