package io.friendly;

import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Test application (robolectric.properties): the app's own start, then this. Play Services
 * keeps the answer of its first manifest check for the whole JVM; the Facebook SDK makes that check from its own threads,
 * which may outlive a test's application. Making it here, at each start, keeps it right.
 */
public class TestApplication extends BrowserApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
    }
}
