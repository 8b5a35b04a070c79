// Stand-in for Google Play Services GCM's GcmNetworkManager (play-services-gcm is not served): a scheduler on the
// main looper that runs the task's service onRunTask with the task's tag once per period until the task is cancelled.
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GcmNetworkManager {

    private static final String TAG = "GcmNetworkManager";
    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> tasks = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new GcmNetworkManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void schedule(final PeriodicTask task) {
        final String key = task.getServiceName() + "|" + task.getTag();
        if (tasks.containsKey(key)) {
            if (!task.isUpdateCurrent()) {
                return;
            }
            handler.removeCallbacks(tasks.remove(key));
        }
        final long periodMillis = task.getPeriod() * 1000L;
        Runnable run = new Runnable() {
            @Override
            public void run() {
                try {
                    GcmTaskService service = (GcmTaskService) Class.forName(task.getServiceName()).newInstance();
                    service.attach(context);
                    // onRunTask runs here on the main thread; Play Services' GcmTaskService calls
                    // it on a background thread.
                    service.onRunTask(new TaskParams(task.getTag()));
                } catch (ReflectiveOperationException e) {
                    Log.e(TAG, "cannot run " + key, e);
                }
                if (tasks.get(key) == this) {
                    handler.postDelayed(this, periodMillis);
                }
            }
        };
        tasks.put(key, run);
        handler.postDelayed(run, periodMillis);
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        Runnable run = tasks.remove(service.getName() + "|" + tag);
        if (run != null) {
            handler.removeCallbacks(run);
        }
    }
}
