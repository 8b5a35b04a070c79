package io.friendly.service;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import io.friendly.realm.ThreadReaderRealm;
import io.friendly.user.UserGlobalPreference;
import io.friendly.user.UserPreference;
import io.friendly.util.helper.URL;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Fetches a page in the background using the stored session cookie. On the main thread it reads
 * the messages, notifications and requests counters and launches the matching head-up tasks.
 */
public class CheckBadgesTask extends AsyncTask<Void, Void, Document> {

    private final String TAG = "CheckBadgesTask";

    private String mFacebookCookie = "";
    private String mUrl = "";
    private Context mContext;

    public CheckBadgesTask(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    private Document getElement(String url) {
        Document element = null;
        // Nothing is fetched when both notifications and messages are disabled, or during quiet
        // hours. The task then yields null and onPostExecute does nothing.
        if (UserPreference.getIsNotificationEnabled(mContext) || UserPreference.getIsMessageEnabled(mContext)) {
            if (!UserPreference.checkQuietHours(mContext)) {
                try {
                    mFacebookCookie = ThreadReaderRealm.getCurrentUserCookie();
                    // A request is sent only when the cookie contains FACEBOOK_IDENTIFIER.
                    // Otherwise the result stays null.
                    if ((mFacebookCookie != null) && (mFacebookCookie.contains(URL.FACEBOOK_IDENTIFIER))) {
                        Connection connection = Jsoup.connect(url)
                                .header("Accept-Encoding", "gzip,deflate,sdch")
                                .referrer("https://m.facebook.com")
                                .userAgent(UserGlobalPreference.USER_AGENT_SHARER)
                                .timeout(NotificationGCMService.JSOUP_TIMEOUT)
                                .header("Cookie", mFacebookCookie)
                                .followRedirects(true);
                        element = connection.execute().parse();
                    }
                } catch (IllegalArgumentException e) {
                    // Argument and network failures are logged and yield null instead of
                    // propagating.
                    Log.e(TAG, e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return element;
    }

    @Override
    protected Document doInBackground(Void... voids) {
        return getElement(mUrl);
    }

    @Override
    protected void onPostExecute(Document element) {
        try {
            if (element != null) {
                Elements refresh = element.select("meta[http-equiv=refresh]");
                // A page with no meta refresh, or whose refresh mentions FACEBOOK_URL_BASIC, is
                // read as the badge page. Any other refresh is followed instead.
                if (refresh.isEmpty() || refresh.toString().contains(URL.FACEBOOK_URL_BASIC)) {

                    Elements messages_element = element.select("#messages_jewel span[data-sigil=count]");
                    Elements notifications_element = element.select("#notifications_jewel span[data-sigil=count]");
                    Elements requests_element = element.select("#requests_jewel span[data-sigil=count]");

                    // A counter is used only when its span has text and the matching setting is
                    // on. A count of zero launches nothing.
                    if ((messages_element != null) && !messages_element.html().isEmpty() && UserPreference.getIsMessageEnabled(mContext)) {
                        int newMessages = Integer.valueOf(messages_element.html());
                        if (newMessages > 0) {
                            // Only the messages task receives the cookie, which the background
                            // fetch stored in mFacebookCookie.
                            CheckHeadUpMessagesTask checkHeadUpMessagesTask = new CheckHeadUpMessagesTask(mContext, mFacebookCookie, element, newMessages);
                            checkHeadUpMessagesTask.launch();
                        }
                    }

                    if ((notifications_element != null) && !notifications_element.html().isEmpty() && UserPreference.getIsNotificationEnabled(mContext)) {
                        int newNotifications = Integer.valueOf(notifications_element.html());
                        if (newNotifications > 0) {
                            CheckHeadUpNotificationsTask checkHeadUpNotificationsTask = new CheckHeadUpNotificationsTask(mContext, element, newNotifications);
                            checkHeadUpNotificationsTask.analyse();
                        }
                    }

                    // Friend requests are gated on the notifications setting, not on a setting of
                    // their own.
                    if ((requests_element != null) && !requests_element.html().isEmpty() && UserPreference.getIsNotificationEnabled(mContext)) {
                        int newRequests = Integer.valueOf(requests_element.html());
                        if (newRequests > 0) {
                            CheckHeadUpRequestsTask checkHeadUpRequestsTask = new CheckHeadUpRequestsTask(mContext, element, newRequests);
                            checkHeadUpRequestsTask.analyse();
                        }
                    }
                } else {
                    String[] refreshLink = refresh.attr("content").split(";url=", 2);
                    if (refreshLink.length > 1) {
                        String link = refreshLink[1];
                        try {
                            String redirectLink = URLDecoder.decode(link, "UTF-8");
                            // The redirect target is fetched by a new task, which repeats the
                            // settings, quiet-hours and cookie checks.
                            CheckBadgesTask checkBadgesTask = new CheckBadgesTask(mContext, redirectLink);
                            checkBadgesTask.execute();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (NullPointerException | NumberFormatException e) {
            Log.e(TAG, "Element Null Pointer Exception");
        }
    }
}
