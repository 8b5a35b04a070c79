/*
 * Wraps one fetched ad with its creation time, its lifetime, a beacon-fired flag and an injection
 * count. The constructor records the creation time and sets the ad's hash to the MD5 of its title,
 * and isExpired compares creation time plus lifetime with the clock.
 */
package io.friendly.model.nativead;

import io.friendly.util.helper.Util;

/* Class representing a single fetched ad  */
public class AvailableAd {

    private boolean hasFiredBeacon = false;
    private long createdDate = 0;
    private long maxAge = 0;
    private WrapperFriendlyAd friendlyAd;
    private int injectionCount = 0;

    public AvailableAd(WrapperFriendlyAd ad, long maxAge) {
        this.friendlyAd = ad;
        this.maxAge = maxAge;
        this.createdDate = System.currentTimeMillis();
        this.injectionCount = 0;

        // getHash and hasBeacon read the wrapped ad directly, so they need one to be present.
        if(ad != null && ad.getAd() != null)
            this.friendlyAd.getAd().setHash(Util.md5(ad.getAd().getTitle()));
    }


    public boolean hasBeacon(String beaconUrl) {
            boolean hasBeaconUrl = false;

        Beacon[] beaconsList = getFriendlyAd().getAd().getBeacons();
        for(Beacon beac : beaconsList) {
            if(beaconUrl.equals(beac.getUrl())){
                hasBeaconUrl = true;
                break;
            }
        }

        return hasBeaconUrl;
    }


    /**
     * The count goes up before it is returned, so the first call returns "1".
     */
    public String incrementInjectionCount() {
        injectionCount++;
        return String.valueOf(injectionCount);
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public boolean hasFiredBeacon() {
        return hasFiredBeacon;
    }

    public void setHasFiredBeacon(boolean hasFiredBeacon) {
        this.hasFiredBeacon = hasFiredBeacon;
    }

    public long getCreatedDate() {
        return createdDate;
    }


    public String getHash(){
        return friendlyAd.getAd().getHash();
    }


    public boolean isExpired() {
        // For example, an ad created at 1,000,000 with a lifetime of 300,000 counts as expired
        // from 1,300,000 ms onward, boundary included.
        return (this.createdDate + this.getMaxAge()) <= System.currentTimeMillis();
    }


    public long getMaxAge() {
        return maxAge;
    }


    public WrapperFriendlyAd getFriendlyAd() {
        return friendlyAd;
    }


    public void setFriendlyAd(WrapperFriendlyAd friendlyAd) {
        this.friendlyAd = friendlyAd;
    }
}
