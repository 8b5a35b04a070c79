/*
 * Turns scraped jsoup HTML into lists of notification, friend-request and message model objects.
 * The three methods that take an Element share one pattern. Each selects item nodes by CSS class
 * and stops after maxResult items. Each builds one model per node, reading the image URL out of a
 * style attribute through getImageURL and the time out of data-store JSON through getTranslation.
 * getMessagesList works on decoded page text instead: it cuts from the "threadlist_rows" marker,
 * splits rows on "_55wp" and each row on "_5xu4", and private helpers read the id, image, title,
 * description and time from parts 0 to 3.
 */
package io.friendly.util.helper;

import android.text.Html;
import android.util.Log;

import io.friendly.model.notification.MessageFacebook;
import io.friendly.model.notification.NotificationFacebook;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class Notification {

    public static String TAG = "HelperNotification";

    /**
     * maxResult is lowered to the match count, so asking for 10 of 3 items yields 3, and zero or a
     * negative value yields an empty list.
     */
    public static ArrayList<NotificationFacebook> getNotificationList(Element elements, int maxResult) {
        Elements results = elements.select("div.touchable-notification");
        ArrayList<NotificationFacebook> notificationList = new ArrayList<>();
        if (maxResult > results.size()) maxResult = results.size();
        for (int i = 0; i < maxResult; i++) {
            Element notificationElement = results.get(i);
            NotificationFacebook notification = new NotificationFacebook();
            // The timestamp is set only when the span exists and has a child; otherwise it stays
            // unset. When the data-store value is not JSON with a "time" key, the raw attribute
            // text is stored instead.
            if (notificationElement.select("span.mfss.fcg").first() != null && notificationElement.select("span.mfss.fcg").first().children().size() >= 1) {
                final String timestamp = notificationElement.select("span.mfss.fcg").first().child(0).attr("data-store");
                try {
                    notification.setTimestamp(getTranslation(timestamp));
                } catch (JSONException e) {
                    e.printStackTrace();
                    notification.setTimestamp(timestamp);
                }
            }

            final String timestampElement = notificationElement.select("span.mfss.fcg").text();
            // The description is the item's full text with the timestamp text removed, e.g. "Ann
            // liked your photo 5 min" minus "5 min" leaves "Ann liked your photo " with its
            // trailing space.
            notification.setDescription(notificationElement.text().replace(timestampElement, ""));
            // fromHtml decodes entities in the style attribute before getImageURL looks for "url("
            // and ")".
            notification.setImageUrl(getImageURL(Html.fromHtml(notificationElement.select("i.img.profpic").attr("style")).toString()));
            notification.setLink(notificationElement.select("a.touchable").attr("href"));

            // An item counts as unread when its parent's class list contains "aclb".
            notification.setIsRead(!notificationElement.parent().className().contains("aclb"));

            notificationList.add(notification);
        }
        return notificationList;
    }

    /**
     * Request items get only a name and an image; link, timestamp and read state are left unset.
     */
    public static ArrayList<NotificationFacebook> getRequestList(Element elements, int maxResult) {
        Elements results = elements.select("._55x2._4l9b ._3uj9._5vbx");
        ArrayList<NotificationFacebook> notificationList = new ArrayList<>();
        if (maxResult > results.size()) maxResult = results.size();
        for (int i = 0; i < maxResult; i++) {
            Element notificationElement = results.get(i);
            NotificationFacebook notification = new NotificationFacebook();
            // The second link holds the name; an item with fewer than two links gets none.
            Element nameElement = notificationElement.select("a").eq(1).first();
            if (nameElement != null) {
                notification.setDescription(nameElement.text());
            }

            notification.setImageUrl(getImageURL(Html.fromHtml(notificationElement.select("i.img.profpic").attr("style")).toString()));
            notificationList.add(notification);
        }
        return notificationList;
    }

    /**
     * Only list items carrying both the messages-flyout-item and aclb classes are picked up.
     */
    public static ArrayList<MessageFacebook> getMessageList(Element elements, int maxResult) {
        Elements results = elements.select("li.messages-flyout-item.aclb");
        ArrayList<MessageFacebook> messageList = new ArrayList<>();
        if (maxResult > results.size()) maxResult = results.size();
        for (int i = 0; i < maxResult; i++) {
            Element messagesElement = results.get(i);
            Log.e("debug21", "messages elementHTML = " + messagesElement);
            MessageFacebook message = new MessageFacebook();
            // Each picked item must contain a div.mfss.fcl with a child, or first() returns null
            // and the call throws.
            final String timestamp = messagesElement.select("div.mfss.fcl").first().child(0).attr("data-store");
            final String description = messagesElement.select("div.mfss.fcg span.snippet").text();
            final String name = messagesElement.select("div.thread-title strong").text();
            try {
                message.setTimestamp(getTranslation(timestamp));
            } catch (JSONException e) {
                e.printStackTrace();
                message.setTimestamp(timestamp);
            }
            message.setDescription(description);
            message.setImageUrl(getImageURL(Html.fromHtml(messagesElement.select("i.img.profpic").attr("style")).toString()));
            message.setUserName(name);
            messageList.add(message);
        }
        return messageList;
    }

    /**
     * Returns "" for input without "//" and for any exception, which is logged.
     */
    public static String getImageURL(String str) {
        try {
            if (str.contains("//")) {
                return URLDecoder.decode(str.substring(str.indexOf("url("), str.indexOf(")")).replace("\"", "").replace("url(", "").replaceAll("\\\\([0-9a-f][0-9a-f]) ", "%$1"), "UTF-8");
            } else if (str.contains("https://")) {
                return str.substring(str.indexOf("https://"), str.indexOf(")")).replace("\"", "");
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
        return "";
    }

    /**
     * Throws JSONException when txt is not a JSON object or has no "time" key; both callers catch
     * it and keep the raw text.
     */
    public static String getTranslation(String txt) throws JSONException {
        JSONObject json = new JSONObject(txt);
        return json.getString("time");
    }

    //get some pieces of message in document for thread list

    private static String getMessagePart(String msg, int index) {
        // Throws ArrayIndexOutOfBoundsException when the row splits into fewer than index + 1
        // parts.
        String[] msgs = msg.split("_5xu4");
        return msgs[index];
    }

    public static ArrayList<MessageFacebook> getMessagesList(Document doc) {
        String pageText = Html.fromHtml(doc.html()).toString();
        // A page text without "threadlist_rows" holds no thread rows.
        if (!pageText.contains("threadlist_rows")) return new ArrayList<>();
        // Everything before the first "threadlist_rows" is dropped, so the split below only sees
        // thread rows.
        String first = pageText.substring(pageText.indexOf("threadlist_rows"));
        String[] messages = first.split("_55wp");
        ArrayList<MessageFacebook> messageList = new ArrayList<>();


        // Index 0 is the text before the first "_55wp" and holds no row, so it is skipped.
        for (int i = 0; i < messages.length; i++) {
            if (i > 0) {
                MessageFacebook message = new MessageFacebook();
                final String str = messages[i];
                String title = getTitle(str);
                String imageUrl = getImageUrl(str);
                String txt = getDescription(str);
                String id = getUserId(str);
                String timestamp = getTimestamp(str);

                message.setTitle(title);
                message.setImageUrl(imageUrl);
                message.setDescription(txt);
                message.setUserId(id);
                message.setTimestamp(timestamp);
                // As with notifications, a row containing "aclb" is taken as unread.
                message.setIsRead(!str.contains("aclb"));
                messageList.add(message);
            }

        }
        return messageList;
    }

    /**
     * Returns null when the page has no thread rows.
     */
    public static MessageFacebook getFirstMessage(Document doc) {
        ArrayList<MessageFacebook> list = getMessagesList(doc);
        if (list != null && !list.isEmpty()) {
            return list.get(0);
        } else {
            return null;
        }
    }

    public static String getNumber(Document doc) {
        Elements nav = doc.select("div#viewport").select("div#page").select("div._129-").select("#messages_jewel").select("span._59tg");
        // Returns the badge span's inner HTML; it is meant to be passed to getValue.
        return nav.html();
    }

    /**
     * Trims first; empty or non-integer text gives 0, e.g. " 3 " gives 3 and "9+" gives 0.
     */
    public static long getValue(String value) {
        value = value.trim();
        if (!value.isEmpty()) {
            try {
                return Integer.valueOf(value);
            } catch (NumberFormatException ignored) {
            }
        }
        return 0;
    }

    private static String getTitle(String msg) {
        // Part 2 is unescaped, then read from the first "<strong>" up to "<span>" if present,
        // otherwise up to "</strong>". Example: "<strong>Ann</strong> x" gives "Ann".
        msg = processTextToUTF8(getMessagePart(msg, 2));
        String fromTitle = msg.substring(msg.indexOf("<strong>"));
        return fromTitle.contains("<span>") ? fromTitle.substring(0, fromTitle.indexOf("<span>")).replace("<strong>", "") : fromTitle.substring(0, fromTitle.indexOf("</strong>")).replace("<strong>", "");
    }

    private static String getImageUrl(String msg) {
        msg = getMessagePart(msg, 1);
        // Cuts between the last "url&quot;" and the first "&quot;)", strips backslashes and
        // quotes, restores "&amp;" to "&", then keeps the text from the first "https".
        msg = msg.substring(msg.lastIndexOf("url&quot;") + 1, msg.indexOf("&quot;)")).replace("\\", "").replace("\"", "").replace("&amp;", "&");
        return msg.substring(msg.indexOf("https"));
    }

    private static String getTimestamp(String msg) {
        msg = processTextToUTF8(getMessagePart(msg, 3));
        // Returns the text between the first timestamp"> and the next "<", e.g. timestamp">2
        // hrs</abbr> gives "2 hrs".
        String fromTimestamp = msg.substring(msg.indexOf("timestamp\">")).replace("timestamp\">", "");
        return fromTimestamp.substring(0, fromTimestamp.indexOf("<"));
    }

    private static String getDescription(String msg) {
        msg = processTextToUTF8(getMessagePart(msg, 2));
        // Takes part 2 from the first "<span" up to the last "</span>". Raw newlines become <br/>
        // so fromHtml keeps them as line breaks, and trailing line separators are then removed one
        // character at a time.
        String result = Html.fromHtml(msg.substring(msg.indexOf("<span"), msg.lastIndexOf("</span>")).replace("\n", "<br/>")).toString();
        String newline = System.getProperty("line.separator");
        if (result.endsWith(newline)) {
            while (result.endsWith(newline)) {
                result = result.substring(0, result.length() - 1);
            }
        }
        return result;
    }

    private static String getUserId(String msg) {
        msg = getMessagePart(msg, 0);
        // Returns the text between the markers, e.g. "other_user_fbid_123thread_fbid" gives "123".
        String markedId = msg.substring(msg.indexOf("other_user_fbid_"), msg.indexOf("thread_fbid"));
        return markedId.replace("other_user_fbid_", "").replace("thread_fbid", "");
    }

    private static String processTextToUTF8(String text) {
        try {
            text = StringEscapeUtils.unescapeJava(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

}
