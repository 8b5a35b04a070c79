package io.friendly.model.util;

/**
 * An hour of the day offered as a quiet hour, and whether the user selected it.
 */
public class QuietHours {

    private String hour;
    private boolean selected;

    public QuietHours(String hour, boolean selected) {
        this.hour = hour;
        this.selected = selected;
    }
}
