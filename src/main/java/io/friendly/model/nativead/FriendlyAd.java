/*
 * Holds a native ad in the shape sent to the page script. Jackson reads the private fields
 * directly, so fields that have only setters still appear in the JSON. The snake_case field names
 * are the JSON keys, and renaming a field changes what the script receives.
 */
package io.friendly.model.nativead;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * The ad as the page's script receives it (written to JSON by its field names).
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class FriendlyAd {

    private String banner_url;
    private String icon_url;
    private String click_url;
    private String title;
    private String description;
    private String cta_text;
    /**
     * A primitive, so it is written as 0.0 when no rating was set.
     */
    private double store_rating;
    private String hash;
    /**
     * The ad's impression and click tracking URLs; null until set.
     */
    private Beacon[] beacons;

    public void setBanner_url(String banner_url) {
        this.banner_url = banner_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCta_text(String cta_text) {
        this.cta_text = cta_text;
    }

    public void setStore_rating(double store_rating) {
        this.store_rating = store_rating;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public Beacon[] getBeacons() {
        return beacons;
    }

    public void setBeacons(Beacon[] beacons) {
        this.beacons = beacons;
    }
}
