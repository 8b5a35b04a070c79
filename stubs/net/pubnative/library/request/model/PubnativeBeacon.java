// Stand-in for the PubNative library's PubnativeBeacon (the ad network's SDK is not served): a tracking URL and its type.
package net.pubnative.library.request.model;

public class PubnativeBeacon {

    public String type;
    public String url;
}
