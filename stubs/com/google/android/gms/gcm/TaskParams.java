// Stand-in for Google Play Services GCM's TaskParams (play-services-gcm is not served): the tag of the task that runs.
package com.google.android.gms.gcm;

public class TaskParams {

    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
