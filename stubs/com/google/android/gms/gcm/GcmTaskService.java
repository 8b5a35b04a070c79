// Stand-in for Google Play Services GCM's GcmTaskService (play-services-gcm is not served): the service whose
// onRunTask the GcmNetworkManager stand-in calls with a scheduled task's tag.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {

    public abstract int onRunTask(TaskParams params);

    public void onInitializeTasks() {
    }

    void attach(Context context) {
        attachBaseContext(context);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
