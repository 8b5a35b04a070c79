/*
 * Reads the notification list from an already loaded page and, on the calling thread, posts a
 * system notification for each unread entry newer than the saved timestamp. It then saves the
 * newest timestamp posted. The static post method also serves CheckHeadUpMessagesTask. It builds
 * the channel and the notification from the user's sound, vibration and LED settings, and a tap
 * opens BaseActivity with the link as its intent data, which BaseActivity loads. Notifications are
 * keyed by type tag and id, so messages and notifications never replace each other.
 */
package io.friendly.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import io.friendly.R;
import io.friendly.activity.BaseActivity;
import io.friendly.model.notification.NotificationFacebook;
import io.friendly.user.UserPreference;
import io.friendly.util.helper.Notification;
import io.friendly.util.helper.URL;

import org.jsoup.nodes.Document;

/**
 * Posts a system notification for each unread Facebook notification of the page that is newer
 * than the last one shown.
 */
public class CheckHeadUpNotificationsTask {

    public static final String TYPE_NOTIFICATION = "notification";
    /**
     * The prefix of every channel id; the settings hash is appended to it.
     */
    private static final String CHANNEL_ID = "background_checks";

    private Context mContext;
    private Document mDocument;
    private int mCount;

    public CheckHeadUpNotificationsTask(Context context, Document document, int count) {
        mContext = context;
        mDocument = document;
        mCount = count;
    }

    public void analyse() {
        long last = UserPreference.getLastNotificationTimestamp(mContext);
        long newest = last;
        for (NotificationFacebook notification : Notification.getNotificationList(mDocument, mCount)) {
            long timestamp = Notification.getValue(notification.getTimestamp());
            // For example, with last = 100, an unread entry at 130 is posted, a read entry at 140
            // is skipped and an unread entry at 80 is skipped. 130 is then saved.
            if (!notification.getIsRead() && timestamp > last) {
                String link = notification.getLink().isEmpty() ? URL.URL_NOTIFICATION : notification.getLink();
                // The id comes from the link and the timestamp, so the same entry found again
                // replaces its notification.
                post(mContext, TYPE_NOTIFICATION, (link + timestamp).hashCode(), mContext.getString(R.string.app_name), notification.getDescription(), link);
                newest = Math.max(newest, timestamp);
            }
        }
        if (newest > last) {
            UserPreference.saveLastNotificationTimestamp(mContext, newest);
        }
    }

    /**
     * Posts one notification with the user's sound, vibration and LED settings. A tap opens
     * BaseActivity at the link (relative links are taken from m.facebook.com).
     */
    static void post(Context context, String type, int id, String title, String text, String link) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri sound = UserPreference.getSoundNotificationUri(context);
        boolean vibration = UserPreference.getVibrationEnabled(context);
        boolean led = UserPreference.getLed(context);
        // A channel's settings cannot change once created, so each combination has its own channel.
        String channelId = CHANNEL_ID + "_" + (sound + "|" + vibration + "|" + led + "|" + UserPreference.getLedColor(context)).hashCode();
        // Channels exist only from API 26. Creating one whose id already exists keeps its original
        // sound, vibration and light settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            channel.setSound(sound, android.app.Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channel.enableVibration(vibration);
            channel.setVibrationPattern(UserPreference.getVibration(context));
            channel.enableLights(led);
            channel.setLightColor(UserPreference.getLedColor(context));
            manager.createNotificationChannel(channel);
        }

        // For example, "/notifications.php" becomes URL.DEFAULT_URL + "/notifications.php".
        // Absolute links are used as they are.
        if (link.startsWith("/")) {
            link = URL.DEFAULT_URL + link;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link), context, BaseActivity.class);
        intent.putExtra(NotificationGCMService.NOTIFICATION_TYPE, type);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP reuses a
        // BaseActivity already in the task and removes any activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT refreshes the extras of a matching PendingIntent. FLAG_IMMUTABLE exists
        // from API 23 and is required for apps targeting API 31 and later.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.logo_white)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setVibrate(UserPreference.getVibration(context))
                .setContentIntent(pendingIntent);
        // The sound, vibration and light set on the builder take effect below API 26. From API 26
        // the channel's settings decide.
        if (sound != null) {
            builder.setSound(sound);
        }
        if (led) {
            builder.setLights(UserPreference.getLedColor(context), UserPreference.getLedMinS(context), UserPreference.getLedMaxS(context));
        }
        // The tag is the type, so a message and a notification that share an id are kept apart.
        // The same tag and id replace the earlier notification.
        manager.notify(type, id, builder.build());
    }
}
