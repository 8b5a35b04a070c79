/*
 * Feeds hand-built mobile-page markup to the Notification helper and checks what each parser pulls
 * out of it. The first test builds one page that holds notification rows, friend-request rows and
 * message-flyout items, so getNotificationList, getRequestList and getMessageList must each pick
 * out only their own section of the same document. The second test places thread-list markup in
 * the body as plain text and checks getMessagesList and getFirstMessage. The third covers the
 * jewel counter, the style-to-URL decoder and getValue's number parsing.
 */
package io.friendly.service;

import io.friendly.model.notification.MessageFacebook;
import io.friendly.model.notification.NotificationFacebook;
import io.friendly.util.helper.Notification;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NotificationParsingTest {

    /**
     * This is the inline style as it appears in the page: the URL sits between HTML-escaped
     * quotes, and its colon, equals and ampersand signs are CSS hex escapes, which getImageURL is
     * expected to turn back into the plain URL asserted further down.
     */
    private static final String PICTURE = "background:#d8dce6 url(&quot;https\\3a //img.test/p.jpg?oh\\3d ab\\26 oe\\3d 5&quot;) no-repeat";

    @Test
    public void listsOfNotificationsRequestsAndMessages() {
        // The first notification sits inside an aclb container, and its data-store is JSON with a
        // time field. The second has no aclb ancestor and a data-store that is not JSON, so both
        // the unread and read cases and the unparsable-timestamp case are covered. The request
        // block has one row with a name link and one without, and the flyout has one aclb item and
        // one plain item.
        Document page = Jsoup.parse("<div class=aclb><div class=touchable-notification><a class=touchable href=/n1>"
                + "<i class=\"img profpic\" style=\"" + PICTURE + "\"></i>Ann liked your photo</a>"
                + "<span class=\"mfss fcg\"><abbr data-store='{\"time\":1700000100}'>Yesterday</abbr></span></div></div>"
                + "<div><div class=touchable-notification><a class=touchable href=/n2>Old one</a>"
                + "<span class=\"mfss fcg\"><abbr data-store='not json'>Monday</abbr></span></div></div>"
                + "<div class=\"_55x2 _4l9b\"><div class=\"_3uj9 _5vbx\"><a href=/p><i class=\"img profpic\"></i></a><a href=/bob>Bob Smith</a></div>"
                + "<div class=\"_3uj9 _5vbx\"><a href=/p2><i class=\"img profpic\"></i></a></div></div>"
                + "<ul><li class=\"messages-flyout-item aclb\"><div class=thread-title><strong>Carol</strong></div>"
                + "<div class=\"mfss fcg\"><span class=snippet>See you</span></div>"
                + "<div class=\"mfss fcl\"><abbr data-store='{\"time\":1700000300}'>now</abbr></div></li>"
                + "<li class=messages-flyout-item><div class=thread-title><strong>Read</strong></div></li></ul>");

        // The second argument caps the list; 5 is above the two rows present, so both come back.
        List<NotificationFacebook> notifications = Notification.getNotificationList(page, 5);
        assertEquals(2, notifications.size());
        NotificationFacebook first = notifications.get(0);
        assertEquals("Ann liked your photo", first.getDescription().trim());
        assertEquals("/n1", first.getLink());
        // The timestamp is kept as the raw string from the JSON time field, and getValue turns it
        // into a long.
        assertEquals("1700000100", first.getTimestamp());
        assertEquals(1700000100L, Notification.getValue(first.getTimestamp()));
        assertEquals("https://img.test/p.jpg?oh=ab&oe=5", first.getImageUrl());
        // The first row counts as unread because its wrapper has the aclb class.
        assertFalse(first.getIsRead());
        // When data-store is not JSON, the whole attribute text is kept as the timestamp, and a
        // row without aclb counts as read.
        assertEquals("not json", notifications.get(1).getTimestamp());
        assertTrue(notifications.get(1).getIsRead());
        // A limit of 1 cuts the list to the first row, and 0 yields an empty list rather than an
        // error.
        assertEquals(1, Notification.getNotificationList(page, 1).size());
        assertTrue(Notification.getNotificationList(page, 0).isEmpty());

        // Requests are read from the _55x2 block; a limit of 3 exceeds the two rows, so both are
        // returned in page order.
        List<NotificationFacebook> requests = Notification.getRequestList(page, 3);
        assertEquals(2, requests.size());
        assertEquals("Bob Smith", requests.get(0).getDescription());
        assertEquals("", requests.get(1).getDescription());  // no name link

        // only unread conversations (aclb) are listed
        List<MessageFacebook> messages = Notification.getMessageList(page, 3);
        assertEquals(1, messages.size());
        // The user name comes from the strong element inside thread-title, the description from
        // the snippet span and the timestamp from the time field of the abbr's JSON.
        assertEquals("Carol", messages.get(0).getUserName());
        assertEquals("See you", messages.get(0).getDescription());
        assertEquals("1700000300", messages.get(0).getTimestamp());
    }

    @Test
    public void threadListAndFirstMessage() {
        // Each row's data-store holds the other user's id between the other_user_fbid_ and
        // thread_fbid_ markers, which is where the expected 123 and 456 come from. The avatar
        // styles use HTML-escaped quotes, the first with an &amp; in its query. Only the first row
        // carries aclb.
        String rows = "<div id=\"threadlist_rows\">"
                + "<div class=\"_55wp aclb\" data-store=\"other_user_fbid_123thread_fbid_9\">"
                + "<i class=\"_5xu4\" style=\"background:url&quot;https://img.test/a.jpg?x=1&amp;y=2&quot;)\"></i>"
                + "<div class=\"_5xu4\"><strong>Dana</strong><span class=\"snippet\">Hello there</span></div>"
                + "<div class=\"_5xu4\"><abbr class=\"timestamp\">5 min</abbr></div></div>"
                + "<div class=\"_55wp\" data-store=\"other_user_fbid_456thread_fbid_8\">"
                + "<i class=\"_5xu4\" style=\"background:url&quot;https://img.test/b.jpg&quot;)\"></i>"
                + "<div class=\"_5xu4\"><strong>Eve</strong><span class=\"snippet\">Bye</span></div>"
                + "<div class=\"_5xu4\"><abbr class=\"timestamp\">Mon</abbr></div></div>";
        // the thread list comes as markup inside the page's text (script data)
        Document page = Jsoup.parse("<html><body></body></html>");
        // appendText adds the markup as a text node, not as elements, so the rows exist only as
        // text in the body.
        page.body().appendText(rows);

        List<MessageFacebook> threads = Notification.getMessagesList(page);
        assertEquals(2, threads.size());
        MessageFacebook dana = threads.get(0);
        assertEquals("Dana", dana.getTitle());
        assertEquals("Hello there", dana.getDescription());
        assertEquals("123", dana.getUserId());
        // The &amp; in the style is expected back as a plain ampersand.
        assertEquals("https://img.test/a.jpg?x=1&y=2", dana.getImageUrl());
        assertEquals("5 min", dana.getTimestamp());
        assertFalse(dana.getIsRead());
        // Read state follows the aclb class on each row, as in the notification list.
        assertTrue(threads.get(1).getIsRead());
        assertEquals("456", threads.get(1).getUserId());
        // getFirstMessage returns the first thread in list order.
        assertEquals("Dana", Notification.getFirstMessage(page).getTitle());

        Document empty = Jsoup.parse("<html><body></body></html>");
        empty.body().appendText("<div id=\"threadlist_rows\"></div>");
        // A thread list with no rows and a page with no thread list at all both give null rather
        // than an empty message.
        assertNull(Notification.getFirstMessage(empty));
        assertNull(Notification.getFirstMessage(Jsoup.parse("<html><body>Log in</body></html>")));
    }

    @Test
    public void numberAndImageUrl() {
        // The count is found along the viewport, page, _129- and messages_jewel path; the second
        // call has the same span at the top level and gets an empty string.
        Document page = Jsoup.parse("<div id=viewport><div id=page><div class=_129->"
                + "<div id=messages_jewel><span class=_59tg>4</span></div></div></div></div>");
        assertEquals("4", Notification.getNumber(page));
        assertEquals("", Notification.getNumber(Jsoup.parse("<span class=_59tg>4</span>")));

        // This is the double-quoted url() form of the escaped style, decoded to the same URL as
        // the HTML-escaped one.
        assertEquals("https://img.test/p.jpg?oh=ab&oe=5",
                Notification.getImageURL("background:url(\"https\\3a //img.test/p.jpg?oh\\3d ab\\26 oe\\3d 5\")"));
        // A style with no url( and one whose url( is never closed both give an empty string.
        assertEquals("", Notification.getImageURL("background:#fff"));
        assertEquals("", Notification.getImageURL("background:url(//img.test/a.jpg"));
        // getValue trims before parsing and returns 0 for text that is not a number.
        assertEquals(0, Notification.getValue(" x "));
        assertEquals(7, Notification.getValue(" 7 "));
    }
}
