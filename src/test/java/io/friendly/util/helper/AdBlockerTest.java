/*
 * Checks AdBlocker's host matching against its bundled asset list, and the blank response it
 * serves in place of a blocked resource.
 */
package io.friendly.util.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.webkit.WebResourceResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdBlockerTest {

    @Test
    public void blocksListedHostsAndTheirSubdomainsOnly() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdBlocker.init(context);
        // init loads the asset list on a background thread
        long end = System.currentTimeMillis() + 10000;
        // Polls every 20 ms for up to 10 seconds until a listed host is reported, because the list
        // is not ready right after init returns.
        while (!AdBlocker.isAd("https://doubleclick.net/") && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(AdBlocker.isAd("https://doubleclick.net/"));
        // A listed host matches itself and its subdomains at any depth, whatever the path or
        // query.
        assertTrue(AdBlocker.isAd("https://sub.doubleclick.net/x"));
        assertTrue(AdBlocker.isAd("http://a.b.googlesyndication.com/ad.js?x=1"));
        assertFalse(AdBlocker.isAd("https://m.facebook.com/"));
        // notdoubleclick.net shares only a string suffix and doubleclick.net.example.org only a
        // prefix, so neither counts as the listed domain.
        assertFalse(AdBlocker.isAd("https://notdoubleclick.net/"));
        assertFalse(AdBlocker.isAd("https://doubleclick.net.example.org/"));
        assertFalse(AdBlocker.isAd("not a url"));
    }

    @Test
    public void emptyResourceIsBlankText() throws Exception {
        WebResourceResponse response = AdBlocker.createEmptyResource();
        assertEquals("text/plain", response.getMimeType());
        assertEquals("utf-8", response.getEncoding());
        // read() returning -1 means the body stream is empty.
        assertEquals(-1, response.getData().read());
    }
}
