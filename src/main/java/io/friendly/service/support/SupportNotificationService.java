package io.friendly.service.support;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import io.friendly.service.CheckBadgesTask;
import io.friendly.user.UserPreference;
import io.friendly.util.helper.URL;

/**
 * Fallback for devices without Play Services: while started, runs CheckBadgesTask right away and
 * then at the user's notification interval. Stopping the service stops the checks.
 */
public class SupportNotificationService extends Service {

    public static final String TAG = SupportNotificationService.class.getSimpleName();

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mCheck = new Runnable() {
        @Override
        public void run() {
            new CheckBadgesTask(SupportNotificationService.this, URL.FIRST_URL_NOTIFICATION).execute();
            // The interval is read again each time, so a changed setting applies from the next run.
            long period = UserPreference.getValueFromNotificationInterval(SupportNotificationService.this, UserPreference.getNotificationInterval(SupportNotificationService.this));
            mHandler.postDelayed(this, period * 1000L);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e(TAG, "checks started");
        mHandler.removeCallbacks(mCheck);
        mHandler.post(mCheck);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mCheck);
        Log.e(TAG, "checks stopped");
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
