package io.friendly.model.util;

/**
 * One exported user setting: its key and its value as text.
 */
public class Preference {

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
