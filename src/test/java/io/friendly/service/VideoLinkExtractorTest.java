/*
 * Checks that JsoupVideoLinkExtractor takes the video address from the src field of the JSON in a
 * widePic element's data-store, and that it returns an empty string in each failure case tested,
 * from a null document to a missing, broken or absent field.
 */
package io.friendly.service;

import static org.junit.Assert.assertEquals;

import org.jsoup.Jsoup;
import org.junit.Test;

public class VideoLinkExtractorTest {

    /**
     * Wraps the given markup in an m-feed-story-share-attachment block and adds a second,
     * differently marked attachment holding a valid second.mp4. Any result other than first.mp4 or
     * an empty string would show that the wrong block was read.
     */
    private static String extract(String widePic) {
        return JsoupVideoLinkExtractor.extractVideoLink(Jsoup.parse(
                "<div data-sigil=\"m-feed-story-share-attachment\">" + widePic + "</div>"
                        + "<div data-sigil=\"feed-story-share-attachment\"><div class=\"widePic\">"
                        + "<i data-store='{\"src\":\"https://video.example/second.mp4\"}'></i></div></div>"));
    }

    @Test
    public void takesTheSrcOfTheFirstWidePicturesDataStore() {
        assertEquals("https://video.example/first.mp4", extract(
                "<div class=\"widePic\"><i data-store='{\"src\":\"https://video.example/first.mp4\",\"w\":1}'></i></div>"));
    }

    @Test
    public void givesEmptyWhenAnythingIsMissingOrBroken() {
        assertEquals("", JsoupVideoLinkExtractor.extractVideoLink(null));
        // A widePic that is not inside the m-feed-story-share-attachment block is not used.
        assertEquals("", JsoupVideoLinkExtractor.extractVideoLink(Jsoup.parse("<div class=\"widePic\"><i data-store='{\"src\":\"x\"}'></i></div>")));
        assertEquals("", extract("<div class=\"widePic\"><i></i></div>"));
        assertEquals("", extract("<div class=\"widePic\"><i data-store='{\"src\":'></i></div>"));
        assertEquals("", extract("<div class=\"widePic\"><i data-store='{\"w\":1}'></i></div>"));
        assertEquals("", extract("<div class=\"widePic\">text only</div>"));
    }
}
