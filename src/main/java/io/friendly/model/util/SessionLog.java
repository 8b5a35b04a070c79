/*
 * Holds a snapshot of settings as plain text values, one field per option plus an integer account
 * count, with getters and setters and no logic of its own. Every String field starts as null and
 * accountNumber starts at zero until a setter runs, so readers must handle unset values. The ON,
 * OFF, YES and NO constants give shared strings for the text fields, but nothing here checks that
 * a field holds one of them.
 */
package io.friendly.model.util;

public class SessionLog {

    /**
     * These are static and not final, so they belong to the class rather than to any instance, and
     * an assignment changes the value every reader sees.
     */
    public static String ON = "on";
    public static String OFF = "off";
    public static String YES = "yes";
    public static String NO = "no";
    /**
     * The only numeric field; a stored zero cannot be told apart from a value that was never set.
     */
    private int accountNumber;
    private String adBlock;
    /**
     * Kept as text like every flag below, not as a boolean, so comparisons must use string
     * equality.
     */
    private String isRecentOrder;
    private String layout;
    private String nightMode;
    private String feedFilter;
    private String highLight;
    private String bigFont;
    private String quietHours;
    private String passCode;
    private String appAlternative;
    private String blockImage;
    private String AMOLED;
    private String browser;
    private String tablet;
    /**
     * The count is stored as text, so callers format it before setting and parse it after reading.
     */
    private String favoriteCount;
    private String notificationFrequency;
    private String notificationFBEnabled;
    private String notificationMessageEnabled;
    private String messengerClient;
    private String pymkEnabled;
    private String isHDVideoEnabled;
    private String color;

    /**
     * These accessor names keep the Is prefix of their field.
     */
    public void setIsHDVideoEnabled(String isHDVideoEnabled) {
        this.isHDVideoEnabled = isHDVideoEnabled;
    }

    public String getIsHDVideoEnabled() {
        return isHDVideoEnabled;
    }

    public void setPymkEnabled(String pymkEnabled) {
        this.pymkEnabled = pymkEnabled;
    }

    public String getPymkEnabled() {
        return pymkEnabled;
    }

    public void setMessengerClient(String messengerClient) {
        this.messengerClient = messengerClient;
    }

    public String getMessengerClient() {
        return messengerClient;
    }

    public void setNotificationMessageEnabled(String notificationMessageEnabled) {
        this.notificationMessageEnabled = notificationMessageEnabled;
    }

    public String getNotificationMessageEnabled() {
        return notificationMessageEnabled;
    }

    public void setNotificationFBEnabled(String notificationFBEnabled) {
        this.notificationFBEnabled = notificationFBEnabled;
    }

    public String getNotificationFBEnabled() {
        return notificationFBEnabled;
    }

    public void setNotificationFrequency(String notificationFrequency) {
        this.notificationFrequency = notificationFrequency;
    }

    public String getNotificationFrequency() {
        return notificationFrequency;
    }

    public String getFavoriteCount() {
        return favoriteCount;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }


    /**
     * The accessors say IsTablet while the backing field is named tablet; both pairs read and
     * write the same value.
     */
    public String getIsTablet() {
        return tablet;
    }

    public void setIsTablet(String tablet) {
        this.tablet = tablet;
    }

    public void setBrowser(String browser) {
        this.browser = browser;
    }

    public String getBrowser() {
        return browser;
    }

    /**
     * The field name is all capitals and the accessors follow it exactly.
     */
    public String getAMOLED() {
        return AMOLED;
    }

    public void setAMOLED(String AMOLED) {
        this.AMOLED = AMOLED;
    }

    public String getIsRecentOrder() {
        return isRecentOrder;
    }

    public void setIsRecentOrder(String isRecentOrder) {
        this.isRecentOrder = isRecentOrder;
    }

    public String getBlockImage() {
        return blockImage;
    }

    public void setBlockImage(String blockImage) {
        this.blockImage = blockImage;
    }

    public String getAppAlternative() {
        return appAlternative;
    }

    public void setAppAlternative(String appAlternative) {
        this.appAlternative = appAlternative;
    }

    public String getPassCode() {
        return passCode;
    }

    public void setPassCode(String passCode) {
        this.passCode = passCode;
    }

    public String getQuietHours() {
        return quietHours;
    }

    public void setQuietHours(String quietHours) {
        this.quietHours = quietHours;
    }

    public String getBigFont() {
        return bigFont;
    }

    public void setBigFont(String bigFont) {
        this.bigFont = bigFont;
    }

    public String getHighLight() {
        return highLight;
    }

    public void setHighLight(String highLight) {
        this.highLight = highLight;
    }

    public String getFeedFilter() {
        return feedFilter;
    }

    public void setFeedFilter(String feedFilter) {
        this.feedFilter = feedFilter;
    }

    public String getNightMode() {
        return nightMode;
    }

    public void setNightMode(String nightMode) {
        this.nightMode = nightMode;
    }

    public String getLayout() {
        return layout;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getAdBlock() {
        return adBlock;
    }

    public void setAdBlock(String adBlock) {
        this.adBlock = adBlock;
    }

    /**
     * Returns zero when setAccountNumber has never been called.
     */
    public int getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(int accountNumber) {
        this.accountNumber = accountNumber;
    }
}
