package io.friendly.model.nativead;

import io.friendly.util.helper.NativeAds;

/**
 * One shown ad, by its hash, at the time it was logged.
 */
public class AdLog {

    private String hash;
    private long createdDate;

    public AdLog(String hash) {
        this.hash = hash;
        this.createdDate = System.currentTimeMillis();
    }

    public String getHash() {
        return hash;
    }

    public boolean isOlderThan(int hours) {
        return (this.createdDate + hours * 60L * 60 * 1000) <= System.currentTimeMillis();
    }

    public boolean isExpired() {
        return isOlderThan(NativeAds.MAX_HOUR_LOG_AGE);
    }
}
