package io.friendly.service;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.TaskParams;

import io.friendly.user.UserPreference;

/**
 * GCM Network Manager service that runs the periodic badge check. The check itself runs
 * asynchronously in CheckBadgesTask.
 */
public class NotificationGCMService extends GcmTaskService {
    public static final String TAG = NotificationGCMService.class.getSimpleName();
    public static final String GCM_REPEAT_TAG = "repeat|[7200,1800]";
    public static final String NOTIFICATION_TYPE = "notification_type";

    /**
     * Milliseconds, passed to the Jsoup timeout, so 10 seconds.
     */
    public static final int JSOUP_TIMEOUT = 10000;
    public static final int FLEX = 10;

    public NotificationGCMService() {
    }

    @Override
    public void onInitializeTasks() {
        super.onInitializeTasks();
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        // Only the repeating task's tag starts a check. A result of 0 is reported at once, while
        // the check runs afterwards on its own.
        if (taskParams.getTag().equals(GCM_REPEAT_TAG)) {
            new CheckBadgesTask(this, "https://m.facebook.com/profile.php").execute();
        }
        return 0;
    }

    public static void scheduleRepeat(Context context) {
        try {
            // The period is taken from the user's chosen notification interval.
            long period = UserPreference.getValueFromNotificationInterval(context, UserPreference.getNotificationInterval(context));
            PeriodicTask periodic = new PeriodicTask.Builder()
                    .setService(NotificationGCMService.class)
                    .setPeriod(period)
                    .setFlex(FLEX)
                    .setTag(GCM_REPEAT_TAG)
                    .setPersisted(true)
                    .setUpdateCurrent(true)
                    .setRequiredNetwork(2)
                    .setRequiresCharging(false)
                    .build();
            GcmNetworkManager.getInstance(context).schedule(periodic);
            Log.e(TAG, "repeating task scheduled interval=" + periodic.getPeriod());
            // Runs one check right away instead of waiting a full period.
            new CheckBadgesTask(context, "https://m.facebook.com/profile.php").execute();
        } catch (Exception e) {
            Log.e(TAG, "scheduling failed");
            e.printStackTrace();
        }
    }

    public static void cancelRepeat(Context context) {
        // Cancels using the same tag and service class as scheduleRepeat, so only that task is
        // removed.
        GcmNetworkManager.getInstance(context).cancelTask(GCM_REPEAT_TAG, NotificationGCMService.class);
        Log.e(TAG, "repeating task cancelled");
    }
}
