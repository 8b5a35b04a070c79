package io.friendly.model.nativead;

/**
 * A tracking URL of an ad, of type impression or click.
 */
public class Beacon {

    private String type;
    private String url;

    public Beacon(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
