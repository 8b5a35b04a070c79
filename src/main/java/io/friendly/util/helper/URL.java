/*
 * Static helper for the site's WebView cookies and URLs, plus extraction of the other
 * participant's numeric ID from a shared conversation link. The cookie methods use the WebView
 * CookieManager singleton: each cookie entry is written against FACEBOOK_DOMAIN with attribute
 * suffixes taken from the private constants, and changes are persisted through syncCookieManager.
 * On older API levels, a CookieSyncManager instance is created before the CookieManager is used.
 * getUserFacebookID parses a link and hands the two IDs it finds to getOtherFacebookID, which uses
 * the stored current user ID to pick the one that is not the user.
 */
package io.friendly.util.helper;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import io.friendly.realm.ThreadReaderRealm;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class URL {

    public static String FACEBOOK_DOMAIN = ".facebook.com";
    public static String M_FACEBOOK_DOMAIN = "m.facebook.com";
    public static String FACEBOOK_URL_BASIC = "mbasic.facebook.com";
    public static String FACEBOOK_IDENTIFIER = "c_user=";

    public static String URL_RECENT_FEED = "https://m.facebook.com/home.php?sk=h_chr";

    public static String URL_TOP_FEED = "https://m.facebook.com/home.php?sk=h_nor";

    public static String URL_MESSAGE = "https://m.facebook.com/messages";

    public static String URL_MESSAGE_ID = ".facebook.com/messages";

    public static String URL_DIALOG_SHARER = "sharer-dialog.php";

    public static String URL_NOTIFICATION = "https://m.facebook.com/notifications";

    public static String URL_REQUEST = "https://m.facebook.com/friends/center/requests";

    public static String URL_BOOKMARK = "about:bookmarks";

    public static String URL_SHARER = "https://www.facebook.com/sharer.php?u=";

    public static String NOTIFICATION_MESSAGE = "https://m.facebook.com/mobile/messages/jewel/content/?spinner_id=u_0_8";

    public static String VIEW_MORE_SEARCH_URL = "https://m.facebook.com/search/top/?q=";

    public static String FACEBOOK_IDENTIFIER_CONVERSATION = ".facebook.com/messages/read/";

    public static final String FB_FOLIO_URL = "https://www.facebook.com/SampleAppOne/";

    public static final String FB_POWER = "https://www.facebook.com/sample.apptwo/";

    public static final String FB_SWIPE_URL = "https://www.facebook.com/Sample-App-Three-100000000000000/";

    public static final String GOOGLE_SEARCH_URL = "https://www.google.com/search";

    public static final String DEFAULT_URL = "https://m.facebook.com";

    /**
     * Unlike DEFAULT_URL, this field is mutable public state, so any caller can repoint it; it
     * starts at the mobile site root.
     */
    public static String PAGE_URL = DEFAULT_URL;

    public static final String FB_FRIENDLY_URL = "https://m.facebook.com/sampleappfour";

    public static final String ONLINE_FRIENDS = "https://m.facebook.com/buddylist.php";

    public static final String DEFAULT_COOKIE_URL = "https://facebook.com";

    public static final String DEFAULT_DESKTOP_URL = "https://www.facebook.com";

    public static final String FIRST_URL_NOTIFICATION = DEFAULT_URL + "/profile.php";

    /**
     * These three markers frame two IDs in a decoded link, as in "cid.c.<id1>:<id2>&";
     * getUserFacebookID splits on them in this order.
     */
    private static final String FIRST_DELIMITER = "cid.c.";
    private static final String SECOND_DELIMITER = ":";
    private static final String THIRD_DELIMITER = "&";

    /**
     * Attribute strings appended after "name=value; " by getNewCookie and clearFBCookies, one per
     * known cookie name, so a rewritten cookie keeps the domain, path and flags given here.
     */
    private static final String SB_COOKIE_SUFFIX = "Path=/; Domain=.facebook.com; HttpOnly; Secure; Expires=Thu, 31 Dec 2037 23:59:59 GMT";
    private static final String CUSER_COOKIE_SUFFIX = "Path=/; Secure; Domain=.facebook.com; Expires=Thu, 31 Dec 2037 23:59:59 GMT";
    private static final String DATR_COOKIE_SUFFIX = "Path=/; HttpOnly; Secure; Domain=.facebook.com";
    private static final String DATS_COOKIE_SUFFIX = "Path=/; HttpOnly; Secure; Domain=.facebook.com";
    private static final String S_COOKIE_SUFFIX = "Path=/; Domain=.facebook.com";
    private static final String FR_COOKIE_SUFFIX = "Path=/; HttpOnly; Secure; Domain=.facebook.com";
    private static final String CSM_COOKIE_SUFFIX = "Domain=.facebook.com; Path=/";
    private static final String LOCALE_COOKIE_SUFFIX = "Domain=.facebook.com; Path=/";
    private static final String LU_COOKIE_SUFFIX = "Path=/; HttpOnly; Secure; Domain=.facebook.com; Expires=Thu, 31 Dec 2037 23:59:59 GMT";
    private static final String XREF_COOKIE_SUFFIX = "Path=/; Secure; Domain=.facebook.com; Expires=Thu, 31 Dec 2037 23:59:59 GMT";
    private static final String XS_COOKIE_SUFFIX = "Path=/; HttpOnly; Secure; Domain=.facebook.com; Expires=Thu, 31 Dec 2037 23:59:59 GMT";
    private static final String REG_EXT_REF_SUFFIX = "Path=/; HttpOnly; Secure; Domain=.facebook.com";
    private static final String REG_FB_GATE_SUFFIX = "Path=/; HttpOnly; Secure; Domain=.facebook.com";
    private static final String REG_FB_REF_SUFFIX = "Path=/; HttpOnly; Secure; Domain=.facebook.com";
    /**
     * Its expiry date is in the past, so a cookie written with it is already expired; only dnonce
     * uses it.
     */
    private static final String DELETE_COOKIE_SUFFIX = "Path=/; Expires=Thu, 01 Jan 1970 00:00:00 GMT";

    @SuppressWarnings("deprecation")
    public static void clearAllCookies(Context context) {
        // On API 22 and up, removeAllCookies runs asynchronously with no callback, and flush
        // persists the store; older versions need the deprecated CookieSyncManager
        // start/remove/stop/sync sequence instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().removeAllCookies(null);
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager cookieSyncMngr = CookieSyncManager.createInstance(context);
            cookieSyncMngr.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            cookieSyncMngr.stopSync();
            cookieSyncMngr.sync();
        }
    }

    @SuppressWarnings("deprecation")
    public static void syncCookieManager(Context context) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Writes in-memory cookie changes to persistent storage so they survive a process
            // restart; below API 22 the same job is done by CookieSyncManager.sync.
            CookieManager.getInstance().flush();
        } else {
            CookieSyncManager.createInstance(context).sync();
        }
    }

    /**
     * Overwrites each listed cookie with an empty value while keeping its usual attributes, so
     * later requests send "name=" with nothing after it. Only dnonce is given the past expiry
     * date. The final sync persists all fifteen writes.
     */
    public static void clearFBCookies(Context context) {
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "c_user=" + "; " + CUSER_COOKIE_SUFFIX);
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "csm=" + "; " + CSM_COOKIE_SUFFIX);
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "datr=" + "; " + DATR_COOKIE_SUFFIX);
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "dats=" + "; " + DATS_COOKIE_SUFFIX);
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "fr=" + "; " + FR_COOKIE_SUFFIX);
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "locale=" + "; " + LOCALE_COOKIE_SUFFIX);
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "lu=" + "; " + LU_COOKIE_SUFFIX);
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "s=" + "; " + S_COOKIE_SUFFIX);
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "sb=" + "; " + SB_COOKIE_SUFFIX);
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "x-referer=" + "; " + XREF_COOKIE_SUFFIX);
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "xs=" + "; " + XS_COOKIE_SUFFIX);
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "reg_ext_ref=" + "; " + REG_EXT_REF_SUFFIX);
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "reg_fb_gate=" + "; " + REG_FB_GATE_SUFFIX);
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "reg_fb_ref=" + "; " + REG_FB_REF_SUFFIX);
        CookieManager.getInstance().setCookie(URL.FACEBOOK_DOMAIN, "dnonce=" + "; " + DELETE_COOKIE_SUFFIX);
        syncCookieManager(context);
    }

    @SuppressWarnings("deprecation")
    public static String getFacebookCookies(Context context) {

        CookieManager cookieManager = CookieManager.getInstance();

        // Below API 21, a CookieSyncManager instance is created before CookieManager is read, as
        // the deprecated API expects on those versions.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }

        // Returns the single "name=value; name=value" header string the WebView would send to the
        // bare domain, or whatever getCookie yields when nothing is stored.
        return cookieManager.getCookie(URL.DEFAULT_COOKIE_URL);

    }


    @SuppressWarnings("deprecation")
    public static void setFacebookCookiesByValue(Context context, String cookieValue) {

        CookieManager cookieManager = CookieManager.getInstance();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }

        // The value is passed through unchanged, so the caller must supply a complete cookie
        // string, including any attributes.
        cookieManager.setCookie(URL.FACEBOOK_DOMAIN, cookieValue);

    }

    @SuppressWarnings("deprecation")
    public static void setFacebookCookiesBySuffix(Context context, String cookieEntry) {

        CookieManager cookieManager = CookieManager.getInstance();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(context);
        }

        // Stays empty unless the entry matches one of the known names, so an unknown cookie name
        // is silently skipped.
        String newCookie = "";

        // Trimming first lets entries split out of a "; "-joined header, such as " xs=abc", still
        // match the startsWith tests below.
        cookieEntry = cookieEntry.trim();
        if (!cookieEntry.isEmpty()) {

            // Each test includes the "=" so short names cannot match longer ones: "sb=..." does
            // not start with "s=", and "xs=..." does not either. For example, "c_user=123" becomes
            // "c_user=123; " followed by CUSER_COOKIE_SUFFIX.
            if (cookieEntry.startsWith("c_user=")) {
                newCookie = URL.getNewCookie(cookieEntry, "c_user=", CUSER_COOKIE_SUFFIX);
            } else if (cookieEntry.startsWith("csm=")) {
                newCookie = URL.getNewCookie(cookieEntry, "csm=", CSM_COOKIE_SUFFIX);
            } else if (cookieEntry.startsWith("datr=")) {
                newCookie = URL.getNewCookie(cookieEntry, "datr=", DATR_COOKIE_SUFFIX);
            } else if (cookieEntry.startsWith("dats=")) {
                newCookie = URL.getNewCookie(cookieEntry, "dats=", DATS_COOKIE_SUFFIX);
            } else if (cookieEntry.startsWith("fr=")) {
                newCookie = URL.getNewCookie(cookieEntry, "fr=", FR_COOKIE_SUFFIX);
            } else if (cookieEntry.startsWith("locale=")) {
                newCookie = URL.getNewCookie(cookieEntry, "locale=", LOCALE_COOKIE_SUFFIX);
            } else if (cookieEntry.startsWith("lu=")) {
                newCookie = URL.getNewCookie(cookieEntry, "lu=", LU_COOKIE_SUFFIX);
            } else if (cookieEntry.startsWith("s=")) {
                newCookie = URL.getNewCookie(cookieEntry, "s=", S_COOKIE_SUFFIX);
            } else if (cookieEntry.startsWith("sb=")) {
                newCookie = URL.getNewCookie(cookieEntry, "sb=", SB_COOKIE_SUFFIX);
            } else if (cookieEntry.startsWith("x-referer=")) {
                newCookie = URL.getNewCookie(cookieEntry, "x-referer=", XREF_COOKIE_SUFFIX);
            } else if (cookieEntry.startsWith("xs=")) {
                newCookie = URL.getNewCookie(cookieEntry, "xs=", XS_COOKIE_SUFFIX);
            } else if (cookieEntry.startsWith("reg_ext_ref=")) {
                newCookie = URL.getNewCookie(cookieEntry, "reg_ext_ref=", REG_EXT_REF_SUFFIX);
            } else if (cookieEntry.startsWith("reg_fb_gate=")) {
                newCookie = URL.getNewCookie(cookieEntry, "reg_fb_gate=", REG_FB_GATE_SUFFIX);
            } else if (cookieEntry.startsWith("reg_fb_ref=")) {
                newCookie = URL.getNewCookie(cookieEntry, "reg_fb_ref=", REG_FB_REF_SUFFIX);
            }

            if (!newCookie.isEmpty()) {
                cookieManager.setCookie(URL.FACEBOOK_DOMAIN, newCookie);
            }
        }

    }

    public static void logCookies(final String event) {

        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, normally the main thread. The dump then runs there after
        // 1000 ms.
        android.os.Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {

                Log.e("HelperURL", event);

                // Reads the java.net cookie store, which is separate from the WebView
                // CookieManager used by the rest of the class. The cast requires the default
                // CookieHandler to have been set to a java.net.CookieManager.
                CookieStore cookieStore = ((java.net.CookieManager)
                        CookieHandler.getDefault()).getCookieStore();
                List<HttpCookie> cookies = cookieStore.getCookies();
                Log.e("HelperURL", "size=" + cookies.size());
                // only cookie names are logged, values are session secrets
                for (HttpCookie cookie : cookies) {
                    Log.e("HelperURL", "cookie java net = " + cookie.getName());
                }

                List<HttpCookie> fBcookies = null;
                try {
                    // Filters the store by a URI built from ".facebook.com"; the checked
                    // URISyntaxException from the URI constructor is why this block sits in a try.
                    fBcookies = ((java.net.CookieManager) CookieHandler.getDefault()).getCookieStore().get(new URI(URL.FACEBOOK_DOMAIN));
                    Log.e("HelperURL", "fBcookies size=" + fBcookies.size());
                    for (HttpCookie fBcookie : fBcookies) {
                        Log.e("HelperURL", "fBcookie java net = " + fBcookie.getName());
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

            }

        }, 1000);

    }

    /**
     * Rebuilds one cookie as "name=value; suffix". replace strips every occurrence of the name,
     * not just the leading one, and the remainder is trimmed. For example, ("datr=abc ", "datr=",
     * DATR_COOKIE_SUFFIX) gives "datr=abc; Path=/; HttpOnly; Secure; Domain=.facebook.com".
     */
    public static String getNewCookie(String cookieEntry, String rmv, String suffix) {
        String newCookie = rmv;
        cookieEntry = cookieEntry.replace(rmv, "").trim();
        newCookie += cookieEntry + "; " + suffix;
        return newCookie;
    }

    public static String getUserFacebookID(String sharedLink) {

        String userID = "";

        try {
            sharedLink = URLDecoder.decode(sharedLink, "UTF-8").replaceFirst("^(https?://www\\.|https?://|www\\.)", "");

            // All three markers must be present; otherwise the method returns "". Even when they
            // are, substringBetween returns null if a marker does not follow the previous one.
            if (sharedLink.contains(FIRST_DELIMITER) && sharedLink.contains(SECOND_DELIMITER) && sharedLink.contains(THIRD_DELIMITER)) {
                // Traced example: "m.facebook.com/messages/read/?tid=cid.c.111:222&x=1" gives id1
                // "111", taken up to the first ":" after "cid.c.", and id2 "222", taken from the
                // first ":" in the whole string to the next "&".
                String id1 = StringUtils.substringBetween(sharedLink, FIRST_DELIMITER, SECOND_DELIMITER);
                String id2 = StringUtils.substringBetween(sharedLink, SECOND_DELIMITER, THIRD_DELIMITER);

                userID = getOtherFacebookID(id1, id2);
                // Accepts only a non-empty run of digits; a null ID or any other character yields
                // "".
                if (userID == null || !userID.matches("[0-9]+")) {
                    userID = "";
                }

            }

        } catch (StringIndexOutOfBoundsException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return userID;
    }

    /**
     * If id2 is the current user's stored ID, returns id1; otherwise returns id2, even when
     * neither matches. For example, with stored ID "222", ("111", "222") returns "111", and
     * ("111", "333") returns "333". Calls ThreadReaderRealm on every invocation.
     */
    public static String getOtherFacebookID(String id1, String id2) {
        String userFacebookID = ThreadReaderRealm.getCurrentUserFacebookID();
        if (userFacebookID.equals(id2)) {
            return id1;
        } else {
            return id2;
        }
    }
}
