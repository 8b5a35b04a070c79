/*
 * Tests two URL helpers. getUserFacebookID takes the tid of a messenger conversation URL and
 * returns the participant id that is not the stored current account. The cookie helpers build,
 * store and clear Facebook cookies for the app.
 */
package io.friendly.util.helper;

import android.content.Context;

import io.friendly.model.provider.UsersFacebookProvider;
import io.friendly.model.user.AbstractUserFacebook;
import io.friendly.realm.model.user.RealmFacebookUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class URLTest {

    /**
     * The tid holds two numeric ids after "cid.c.", split by ':' and ended by '&'.
     */
    private static final String CONVERSATION = "https://www.facebook.com/messages/read/?tid=cid.c.111:222&x";

    @Test
    public void conversationIdIsTheOtherParticipant() {
        UsersFacebookProvider provider = new UsersFacebookProvider(UsersFacebookProvider.Provider.REALM,
                RuntimeEnvironment.getApplication(), "test");
        for (AbstractUserFacebook.UserFacebook stored : provider.getAllUsers()) {
            provider.removeUser(stored);
        }
        // With account 222 stored, the other participant 111 is the answer, both for the plain URL
        // and for the same URL percent-encoded.
        RealmFacebookUser user = new RealmFacebookUser("222", "Bob", "c_user=222", "", true, "");
        provider.addUser(user);
        try {
            assertEquals("111", URL.getUserFacebookID(CONVERSATION));
            assertEquals("111", URL.getUserFacebookID(
                    "https%3A%2F%2Fwww.facebook.com%2Fmessages%2Fread%2F%3Ftid%3Dcid.c.111%3A222%26x"));
        } finally {
            provider.removeUser(user);
        }
        // With no account stored, the result is the second id, 222, and an account that matches
        // neither id, 999, changes nothing.
        assertEquals("222", URL.getUserFacebookID(CONVERSATION));
        provider.addUser(new RealmFacebookUser("999", "Eve", "c_user=999", "", true, ""));
        try {
            assertEquals("222", URL.getUserFacebookID(CONVERSATION));
        } finally {
            // Removal here uses a fresh object with only the id 999 set, so the test relies on
            // removeUser matching users by id.
            provider.removeUser(new RealmFacebookUser("999", null, null, null, false, null));
        }

        // a missing delimiter or a non-numeric id gives ""
        assertEquals("", URL.getUserFacebookID("https://www.facebook.com/messages/read/?tid=cid.c.111:222"));
        // A tid without the "cid.c." prefix also gives an empty id.
        assertEquals("", URL.getUserFacebookID("https://www.facebook.com/messages/read/?tid=111:222&x"));
        assertEquals("", URL.getUserFacebookID("https://www.facebook.com/messages/read/?tid=cid.c.111-222&x"));
        assertEquals("", URL.getUserFacebookID("https://www.facebook.com/messages/read/?tid=cid.c.111:22a&x"));
    }

    @Test
    public void facebookCookiesAreSetWithTheirSuffixAndCleared() {
        Context context = RuntimeEnvironment.getApplication();
        // The space after "c_user=" is dropped from the value, and the suffix follows after "; ".
        assertEquals("c_user=123; S", URL.getNewCookie("c_user= 123", "c_user=", "S"));

        URL.setFacebookCookiesBySuffix(context, " c_user=123 ");
        URL.setFacebookCookiesBySuffix(context, "xs=abc");
        // Only known cookie names are set: unknown=1 never shows up in the cookies read back.
        URL.setFacebookCookiesBySuffix(context, "unknown=1");
        String cookies = URL.getFacebookCookies(context);
        assertTrue(cookies, cookies.contains("c_user=123"));
        assertTrue(cookies, cookies.contains("xs=abc"));
        assertFalse(cookies, cookies.contains("unknown"));

        URL.clearFBCookies(context);
        cookies = URL.getFacebookCookies(context);
        // After clearing, getFacebookCookies may return null or a string without either value.
        assertTrue(cookies == null || !cookies.contains("123") && !cookies.contains("abc"));
    }
}
