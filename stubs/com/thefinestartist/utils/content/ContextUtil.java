// Stand-in for thefinestartist Utils' ContextUtil (not served): starts and stops services through
// the application context, which the app hands over at start with init(Context).
package com.thefinestartist.utils.content;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class ContextUtil {

    private static Context context;

    public static void init(Context context) {
        ContextUtil.context = context.getApplicationContext();
    }

    public static ComponentName startService(Intent service) {
        return context.startService(service);
    }

    public static boolean stopService(Intent service) {
        return context.stopService(service);
    }
}
