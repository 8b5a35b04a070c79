/*
 * Drives CheckBadgesTask against a local HttpServer that serves bodies from the pages map and
 * records the path and Cookie header of every request. A check fetches the given page with the
 * current account's cookie, follows a meta refresh and reads three counters and the items. It also
 * fetches the messages page, then posts notifications. The tests check what is posted, where a tap
 * leads and the channel settings. They also check which settings, quiet hours or missing sessions
 * stop a check. The last test counts how often the support service and the GCM repeat submit a
 * check as the main looper's clock advances.
 */
package io.friendly.service;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.sun.net.httpserver.HttpServer;
import com.thefinestartist.utils.content.ContextUtil;

import io.friendly.R;
import io.friendly.activity.BaseActivity;
import io.friendly.model.provider.UsersFacebookProvider;
import io.friendly.model.user.AbstractUserFacebook;
import io.friendly.realm.model.user.RealmFacebookUser;
import io.friendly.service.support.SupportNotificationService;
import io.friendly.user.UserPreference;
import io.friendly.util.helper.URL;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckTest {

    /**
     * Three counters, filled by String.format in the order messages, notifications, requests.
     */
    private static final String COUNTERS = "<div id=messages_jewel><span data-sigil=count>%d</span></div>"
            + "<div id=notifications_jewel><span data-sigil=count>%d</span></div>"
            + "<div id=requests_jewel><span data-sigil=count>%d</span></div>";
    /**
     * Two notification items and one friend request; the first test expects only the first
     * notification item to be posted.
     */
    private static final String ITEMS = "<div class=aclb><div class=touchable-notification><a class=touchable href=\"/story.php?id=1\">Ann commented</a>"
            + "<span class=\"mfss fcg\"><abbr data-store='{\"time\":1700000100}'>2 min</abbr></span></div></div>"
            + "<div><div class=touchable-notification><a class=touchable href=\"/story.php?id=0\">Already read</a>"
            + "<span class=\"mfss fcg\"><abbr data-store='{\"time\":1700000200}'>1 h</abbr></span></div></div>"
            + "<div class=\"_55x2 _4l9b\"><div class=\"_3uj9 _5vbx\"><a href=/p><i class=\"img profpic\"></i></a><a href=/bob>Bob Smith</a></div></div>";

    /**
     * Keeps the static's original value so that tearDown can restore what setUp overwrites.
     */
    private static final String MESSAGES_URL = URL.NOTIFICATION_MESSAGE;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Body by request path; any other path is served an empty page.
     */
    private final Map<String, String> pages = new HashMap<>();
    /**
     * One "path cookie" entry per request, appended under its own lock because handler threads
     * write to it.
     */
    private final List<String> cookies = new ArrayList<>();
    /**
     * Counts AsyncTask submissions in the scheduling test, where the tasks are not run.
     */
    private final AtomicInteger executed = new AtomicInteger();
    private HttpServer server;
    private String base;
    private UsersFacebookProvider provider;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            synchronized (cookies) {
                cookies.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestHeaders().getFirst("Cookie"));
            }
            // An unknown path gets a zero-length body, sent with length 0, which HttpServer treats
            // as chunked; closing the stream ends it.
            byte[] body = pages.getOrDefault(exchange.getRequestURI().getPath(), "").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The target is URL-encoded inside the refresh tag; the first test asserts that home.php
        // is still reached.
        String home = URLEncoder.encode(base + "/home.php", "UTF-8");
        pages.put("/profile.php", "<html><head><meta http-equiv=refresh content=\"0;url=" + home + "\"></head><body></body></html>");
        // 1 message, 2 notifications, 1 request.
        pages.put("/home.php", "<html><body>" + String.format(COUNTERS, 1, 2, 1) + ITEMS + "</body></html>");
        pages.put("/zero.php", "<html><body>" + String.format(COUNTERS, 0, 0, 0) + ITEMS + "</body></html>");
        // Only the first placeholder, the messages counter, becomes "9+"; the other two take 2 and
        // 1.
        pages.put("/capped.php", "<html><body>" + String.format(COUNTERS.replaceFirst("%d", "9+"), 2, 1) + ITEMS + "</body></html>");
        pages.put("/messages", "<ul><li class=\"messages-flyout-item aclb\"><div class=thread-title><strong>Carol</strong></div>"
                + "<div class=\"mfss fcg\"><span class=snippet>See you soon</span></div>"
                + "<div class=\"mfss fcl\"><abbr data-store='{\"time\":1700000300}'>now</abbr></div></li></ul>");
        URL.NOTIFICATION_MESSAGE = base + "/messages";

        provider = new UsersFacebookProvider(UsersFacebookProvider.Provider.REALM, app, "test");
        // The one stored account, marked current, with a cookie that holds c_user.
        provider.addUser(new RealmFacebookUser("100", "Me", "c_user=100; xs=secret", "", true, ""));
        // Every setting is on, so each test turns off only what it checks.
        UserPreference.saveIsNotificationEnabled(app, true);
        UserPreference.saveIsMessageEnabled(app, true);
        UserPreference.saveVibrationEnabled(app, true);
        UserPreference.saveLed(app, true);
        UserPreference.saveSoundNotification(app, "content://settings/system/notification_sound");
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // AsyncTasks run at once on the calling thread; their results come through the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        server.stop(0);
        URL.NOTIFICATION_MESSAGE = MESSAGES_URL;
        for (AbstractUserFacebook.UserFacebook user : provider.getAllUsers()) {
            provider.removeUser(user);
        }
        ShadowPausedAsyncTask.reset();
    }

    private List<Notification> check(String path) {
        // Cancelling first makes the returned list hold only what this check posts.
        manager.cancelAll();
        // The task runs inline on execute; idling delivers the result it posts to the main looper.
        new CheckBadgesTask(app, base + path).execute();
        shadowOf(getMainLooper()).idle();
        return shadowOf(manager).getAllNotifications();
    }

    /**
     * Fails, naming the pair sought, when no posted notification has that title and, once trimmed,
     * that text.
     */
    private Notification find(List<Notification> posted, String title, String text) {
        for (Notification n : posted) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    && String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).trim().equals(text)) {
                return n;
            }
        }
        throw new AssertionError("no notification " + title + " / " + text);
    }

    @Test
    public void checkPostsMessagesNotificationsAndRequestsOnceAndOpensTheAppAtTheLink() throws Exception {
        List<Notification> posted = check("/profile.php");
        // One message, one notification item and one request; the already-read item is not posted.
        assertEquals(3, posted.size());
        Notification message = find(posted, "Carol", "See you soon");
        Notification notification = find(posted, app.getString(R.string.app_name), "Ann commented");
        find(posted, app.getString(R.string.app_name), "Bob Smith");
        // the session cookie goes with the page and the messages fetch; the meta refresh was followed
        assertTrue(cookies.contains("/home.php c_user=100; xs=secret"));
        assertTrue(cookies.contains("/messages c_user=100; xs=secret"));

        // sound, vibration and LED settings (on SDK 26+ they live on the channel)
        NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
        assertEquals(Uri.parse("content://settings/system/notification_sound"), channel.getSound());
        assertTrue(channel.shouldVibrate() && channel.shouldShowLights());
        // Four 250 ms steps.
        assertArrayEquals(new long[]{250, 250, 250, 250}, channel.getVibrationPattern());

        // tapping opens the app at the item's link
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The item's relative href opens BaseActivity at the absolute link on the site's mobile
        // host.
        assertEquals(BaseActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://m.facebook.com/story.php?id=1", opened.getDataString());
        message.contentIntent.send();
        assertEquals(URL.URL_MESSAGE, shadowOf(app).getNextStartedActivity().getDataString());

        // the same page again shows nothing twice
        assertEquals(0, check("/profile.php").size());
    }

    @Test
    public void checkPostsNothingForZeroCountersQuietHoursSettingsOffOrNoCookie() {
        // Zero counters post nothing, even though the items are on the page.
        assertEquals(0, check("/zero.php").size());
        assertEquals(0, check("/capped.php").size());  // a counter that is no number ends the check

        cookies.clear();
        String allHours = "";
        // Every hour from 0 to 23, each followed by the separator, makes the whole day quiet.
        for (int h = 0; h < 24; h++) {
            allHours += h + UserPreference.TAG_SEPARATOR;
        }
        UserPreference.saveQuietHours(app, allHours);
        assertEquals(0, check("/home.php").size());
        // A quiet hour stops the check before any request is sent.
        assertTrue(cookies.isEmpty());
        UserPreference.saveQuietHours(app, "");

        // notifications off: messages still come, notifications and requests do not
        UserPreference.saveIsNotificationEnabled(app, false);
        List<Notification> posted = check("/home.php");
        assertEquals(1, posted.size());
        find(posted, "Carol", "See you soon");
        cookies.clear();
        UserPreference.saveIsMessageEnabled(app, false);
        // Resetting the timestamp makes Carol's message new again, so posting nothing shows that
        // the setting itself blocks it.
        UserPreference.saveLastMessageTimestamp(app, 0);
        assertEquals(0, check("/home.php").size());
        UserPreference.saveIsNotificationEnabled(app, true);
        UserPreference.saveIsMessageEnabled(app, true);

        for (AbstractUserFacebook.UserFacebook user : provider.getAllUsers()) {
            provider.removeUser(user);
        }
        assertEquals(0, check("/home.php").size());
        // A current account whose cookie has no c_user is treated like no session.
        provider.addUser(new RealmFacebookUser("100", "Me", "xs=secret", "", true, ""));
        assertEquals(0, check("/home.php").size());
        // settings off and a missing session send no request at all
        assertTrue(cookies.isEmpty());
    }

    @Test
    public void updateServiceRunsSupportServiceAtTheIntervalAndGcmRepeatsUntilCancelled() {
        // Counts each submitted task without running it, so only the scheduling is measured.
        ShadowPausedAsyncTask.overrideExecutor(r -> executed.incrementAndGet());
        ContextUtil.init(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserPreference.saveNotificationInterval(app, 0);

        // no Play Services here: the fallback service is started and checks now and every 60 s
        UserPreference.updateService(activity);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SupportNotificationService.class.getName(), started.getComponent().getClassName());
        ServiceController<SupportNotificationService> service = Robolectric.buildService(SupportNotificationService.class, started).create().startCommand(0, 1);
        shadowOf(getMainLooper()).idle();
        // One check right after the start command.
        assertEquals(1, executed.get());
        shadowOf(getMainLooper()).idleFor(59, TimeUnit.SECONDS);
        assertEquals(1, executed.get());
        // The second check comes at exactly 60 s, not at 59 s.
        shadowOf(getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertEquals(2, executed.get());

        UserPreference.saveIsNotificationEnabled(app, false);
        UserPreference.saveIsMessageEnabled(app, false);
        UserPreference.updateService(activity);
        // With both settings off, updateService stops the fallback service.
        assertEquals(SupportNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        shadowOf(getMainLooper()).idleFor(10, TimeUnit.MINUTES);
        // After destroy, ten minutes pass with no further check.
        assertEquals(2, executed.get());

        // GCM: a check now, then onRunTask with the repeat tag every period until cancelled
        executed.set(0);
        NotificationGCMService.scheduleRepeat(app);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, executed.get());
        shadowOf(getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        shadowOf(getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        // One immediate check, then one per 60 s period, makes three after two periods.
        assertEquals(3, executed.get());
        NotificationGCMService.cancelRepeat(app);
        shadowOf(getMainLooper()).idleFor(10, TimeUnit.MINUTES);
        // No check runs after cancelRepeat.
        assertEquals(3, executed.get());
    }
}
