/*
 * Finds the first child of the first wide-picture element inside a shared-attachment story, parses
 * its data-store attribute as JSON and returns the text of its src key. A null document, a missing
 * element or attribute, an empty attribute or a JSON parse failure each yield an empty string,
 * never null.
 */
package io.friendly.service;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Extracts the video URL stored in the data-store of the first wide picture
 * of a shared attachment in a parsed Document
 */
public class JsoupVideoLinkExtractor {
  public static String extractVideoLink(Document pageAsDoc) {
    String videoURL = "";
    if (pageAsDoc == null) return videoURL;
    Element firstWidePicContainer =
        pageAsDoc.select("[data-sigil*=feed-story-share-attachment] .widePic").first();
    if (firstWidePicContainer == null) return videoURL;
    Element firstWidePicChild = firstWidePicContainer.children().first();
    if (firstWidePicChild == null) return videoURL;
    String dataStore = firstWidePicChild.attr("data-store");
    if (dataStore == null || dataStore.isEmpty()) return videoURL;
    try {
      ObjectMapper objectMapper = new ObjectMapper();
      JsonNode dataStoreObject = objectMapper.readTree(dataStore);
      // path returns a missing node rather than null when src is absent, and asText on that node
      // gives an empty string.
      JsonNode videoURLNode = dataStoreObject.path("src");
      videoURL = videoURLNode == null ? "" : videoURLNode.asText();
    } catch (IOException e) {
      e.printStackTrace();
      videoURL = "";
    }
    return videoURL;
  }

}
