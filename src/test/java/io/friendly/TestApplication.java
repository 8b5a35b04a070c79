package io.friendly;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.Shadows;

/**
 * Test application (robolectric.properties): the app's start, with this around it. Play Services
 * keeps the answer of its first manifest check for the whole JVM; the Facebook SDK makes that
 * check from its own threads, which may outlive a test's application. Making it here first, at
 * each start, keeps it right. The SDK's background work and uploads are kept off before the app's
 * start initializes it.
 */
public class TestApplication extends BrowserApplication {

    @Override
    public void onCreate() {
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        FacebookSdk.setExecutor(command -> { });
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        // the SDK's advertising id lookup (its own thread) binds no Play Services service
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
