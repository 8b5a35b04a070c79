package io.friendly.model.nativead;

import com.fasterxml.jackson.annotation.JsonAutoDetect;

/**
 * An ad with the labels shown above it and the name of the network it came from.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY)
public class WrapperFriendlyAd {

    private String source;
    private String header;
    private String sponsored;
    private FriendlyAd ad;

    public WrapperFriendlyAd(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setSponsored(String sponsored) {
        this.sponsored = sponsored;
    }

    public FriendlyAd getAd() {
        return ad;
    }

    public void setAd(FriendlyAd ad) {
        this.ad = ad;
    }
}
