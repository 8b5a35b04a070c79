package io.friendly;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Test application (robolectric.properties): the app's start, then this. Play Services
 * keeps the answer of its first manifest check for the whole JVM; the Facebook SDK makes that check from its own threads,
 * which may outlive a test's application. Making it here, at each start, keeps it right.
 * The SDK's background work and uploads are kept off before the app's start initializes it.
 */
public class TestApplication extends BrowserApplication {

    @Override
    public void onCreate() {
        FacebookSdk.setExecutor(command -> { });
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        super.onCreate();
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
    }
}
