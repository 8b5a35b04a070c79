package io.friendly.util.helper;

/**
 * Levels (places in the app) a page is shown on; messenger levels get their own user agent.
 */
public class Level {

    public static final String MESSAGE = "message";
    public static final String CONVERSATION = "conversation";
}
