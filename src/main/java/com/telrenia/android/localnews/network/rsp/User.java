/*
 * Holds one account's profile, place, language, followed categories and notification switches as
 * mutable fields; every field has a getter and all but joinTime a setter. The int switches use 1
 * for on, and each notice switch starts at 1, so a new User has them all on. Derived reads turn
 * raw fields into answers: mute and do-not-disturb checks, a Mexico check, and a flag and language
 * list keyed on lastCountry. isVipNoticeNeedToReset and resetVipNoticeSwitch pair up: the first
 * reports whether any of five switches is off, the second sets those five back to 1.
 */
package com.telrenia.android.localnews.network.rsp;

import com.telrenia.android.dailynews.R;

/**
 * The signed-in (or guest) user as the backend returns it: profile, location, language, the
 * followed categories and the notification switches (1 on, 0 off).
 * Written in Java because its Kotlin callers use both the getter and the property form of its members.
 */
public class User {
    /**
     * Zero on a User built with the constructor, since no initial value is given.
     */
    private long id;
    private String name = "";
    private String photo = "";
    private String accountThirdId = "";
    private boolean isNew;
    private String appLanguage = "";
    private String lastCountry = "";
    private String city = "";
    /**
     * Returned by both getUserCityShow and getCityShow, which read this same field.
     */
    private String userCityShow = "";
    private String serviceCityId = "";
    private String cityName = "";
    private String stateName = "";
    private String cityNameAscii = "";
    private String stateNameAscii = "";
    private String adminCode = "";
    private String postalCode = "";
    /**
     * The coordinates are strings, not numbers, and both start as "0" rather than empty.
     */
    private String lat = "0";
    private String lon = "0";
    /**
     * The only reference field with no initial value, so it is null on a freshly built User; the
     * getter hands back this same list, not a copy.
     */
    private java.util.ArrayList<Integer> preferenceCategories;
    private int noticeFreq = 1;
    /**
     * Starts at 0; isDNDMode treats only exactly 1 as on, so any other value reads as off.
     */
    private int dndMode;
    /**
     * Starts at 1; isMute is true only for exactly 0, so any nonzero value counts as sound on.
     */
    private int soundVibration = 1;
    /**
     * This and the next four switches are the set that isVipNoticeNeedToReset checks and
     * resetVipNoticeSwitch restores together.
     */
    private int morningPaperNotice = 1;
    private int eveningPaperNotice = 1;
    private int historyNewsNotice = 1;
    private int weatherNotice = 1;
    private int safeMapNotice = 1;
    /**
     * The switches from here to referNotice are left untouched by the VIP check and reset.
     */
    private int replyNotice = 1;
    private int likeNotice = 1;
    private int commentNotice = 1;
    private int likeContentNotice = 1;
    private int referNotice = 1;
    /**
     * Both counters have no initial value, so they are zero until set.
     */
    private int favorCount;
    private int followCount;
    /** The kind of user the backend counts this account as (sent with updateUserType). */
    private int userType;
    /** When the account was created, in seconds. */
    private long joinTime;

    /**
     * Leaves every field at the initial values declared above.
     */
    public User() {
    }

    public long getId() { return id; }

    public int getUserType() { return userType; }
    public void setUserType(int userType) { this.userType = userType; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getAccountThirdId() { return accountThirdId; }
    public void setAccountThirdId(String accountThirdId) { this.accountThirdId = accountThirdId; }
    /**
     * The getter is isNew and the setter setNew, so Kotlin callers see both as the one property
     * isNew.
     */
    public boolean isNew() { return isNew; }
    public void setNew(boolean isNew) { this.isNew = isNew; }
    public String getAppLanguage() { return appLanguage; }
    public void setAppLanguage(String appLanguage) { this.appLanguage = appLanguage; }
    public String getLastCountry() { return lastCountry; }
    public void setLastCountry(String lastCountry) { this.lastCountry = lastCountry; }
    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getUserCityShow() { return userCityShow; }
    public void setUserCityShow(String userCityShow) { this.userCityShow = userCityShow; }
    public String getServiceCityId() { return serviceCityId; }
    public void setServiceCityId(String serviceCityId) { this.serviceCityId = serviceCityId; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getStateName() { return stateName; }
    public void setStateName(String stateName) { this.stateName = stateName; }
    public String getCityNameAscii() { return cityNameAscii; }
    public void setCityNameAscii(String cityNameAscii) { this.cityNameAscii = cityNameAscii; }
    public String getStateNameAscii() { return stateNameAscii; }
    public void setStateNameAscii(String stateNameAscii) { this.stateNameAscii = stateNameAscii; }
    public String getAdminCode() { return adminCode; }
    public void setAdminCode(String adminCode) { this.adminCode = adminCode; }
    public String getPostalCode() { return postalCode; }
    public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
    public String getLat() { return lat; }
    public void setLat(String lat) { this.lat = lat; }
    public String getLon() { return lon; }
    public void setLon(String lon) { this.lon = lon; }
    public java.util.ArrayList<Integer> getPreferenceCategories() { return preferenceCategories; }
    public void setPreferenceCategories(java.util.ArrayList<Integer> preferenceCategories) { this.preferenceCategories = preferenceCategories; }
    public int getNoticeFreq() { return noticeFreq; }
    public void setNoticeFreq(int noticeFreq) { this.noticeFreq = noticeFreq; }
    public int getDndMode() { return dndMode; }
    public void setDndMode(int dndMode) { this.dndMode = dndMode; }
    public int getSoundVibration() { return soundVibration; }
    public void setSoundVibration(int soundVibration) { this.soundVibration = soundVibration; }
    public int getMorningPaperNotice() { return morningPaperNotice; }
    public void setMorningPaperNotice(int morningPaperNotice) { this.morningPaperNotice = morningPaperNotice; }
    public int getEveningPaperNotice() { return eveningPaperNotice; }
    public void setEveningPaperNotice(int eveningPaperNotice) { this.eveningPaperNotice = eveningPaperNotice; }
    public int getHistoryNewsNotice() { return historyNewsNotice; }
    public void setHistoryNewsNotice(int historyNewsNotice) { this.historyNewsNotice = historyNewsNotice; }
    public int getWeatherNotice() { return weatherNotice; }
    public void setWeatherNotice(int weatherNotice) { this.weatherNotice = weatherNotice; }
    public int getSafeMapNotice() { return safeMapNotice; }
    public void setSafeMapNotice(int safeMapNotice) { this.safeMapNotice = safeMapNotice; }
    public int getReplyNotice() { return replyNotice; }
    public void setReplyNotice(int replyNotice) { this.replyNotice = replyNotice; }
    public int getLikeNotice() { return likeNotice; }
    public void setLikeNotice(int likeNotice) { this.likeNotice = likeNotice; }
    public int getCommentNotice() { return commentNotice; }
    public void setCommentNotice(int commentNotice) { this.commentNotice = commentNotice; }
    public int getLikeContentNotice() { return likeContentNotice; }
    public void setLikeContentNotice(int likeContentNotice) { this.likeContentNotice = likeContentNotice; }
    public int getReferNotice() { return referNotice; }
    public void setReferNotice(int referNotice) { this.referNotice = referNotice; }
    public int getFavorCount() { return favorCount; }
    public void setFavorCount(int favorCount) { this.favorCount = favorCount; }
    public int getFollowCount() { return followCount; }
    /**
     * joinTime has no setter in this class, unlike the other fields.
     */
    public long getJoinTime() { return joinTime; }
    public void setFollowCount(int followCount) { this.followCount = followCount; }

    /** The city the user's profile shows. */
    public String getCityShow() { return userCityShow; }

    /** No sound or vibration for notifications. */
    public boolean isMute() { return soundVibration == 0; }

    /** Do-not-disturb mode is on. */
    public boolean isDNDMode() { return dndMode == 1; }

    /**
     * The constant comes first, so a null lastCountry gives false instead of throwing; the match
     * is case sensitive, so "mx" also gives false.
     */
    public boolean isUserMexico() { return "MX".equals(lastCountry); }

    /** The flag of the user's country. */
    public int getCountryDrawableRes() { return location.LocationHelper.getCountryFlagResId(lastCountry); }

    /** The names of the languages the app offers in the user's country, the default first. */
    public java.util.List<Integer> getCountryLanguageRes() {
        // A switch on a null String throws NullPointerException, so a null country is turned into
        // the empty string first and falls to the default branch.
        String iso = lastCountry == null ? "" : lastCountry;
        // Codes match exactly and case sensitively; "us" or an unlisted code such as "FR" falls to
        // the English-only default.
        switch (iso) {
            // US and CA offer two languages with English listed first; the lists from
            // Arrays.asList and singletonList cannot change size, so callers must copy before
            // adding.
            case "US": return java.util.Arrays.asList(R.string.App_Language_English, R.string.App_Language_Es);
            case "CA": return java.util.Arrays.asList(R.string.App_Language_English, R.string.App_Language_Fr);
            case "MX": return java.util.Collections.singletonList(R.string.App_Language_Es);
            case "JP": return java.util.Collections.singletonList(R.string.App_Language_Jp);
            case "BR": return java.util.Collections.singletonList(R.string.App_Language_Br);
            case "ID": return java.util.Collections.singletonList(R.string.App_Language_Id);
            case "KR": return java.util.Collections.singletonList(R.string.App_Language_Kr);
            default: return java.util.Collections.singletonList(R.string.App_Language_English);
        }
    }

    /**
     * The papers, history-today, weather and safety notices are VIP switches: a user without VIP
     * has them all on, so any that is off must be reset.
     */
    public boolean isVipNoticeNeedToReset() {
        // True as soon as any of the five holds something other than 1, so a stray value such as 2
        // counts as off too. Example: morningPaperNotice 0 with the rest at 1 gives true.
        return morningPaperNotice != 1 || eveningPaperNotice != 1 || historyNewsNotice != 1 || weatherNotice != 1 || safeMapNotice != 1;
    }

    /**
     * Sets the same five fields back to 1, so isVipNoticeNeedToReset is false right after; it
     * changes only this object, and the reply, like, comment, likeContent and refer switches keep
     * their values.
     */
    public void resetVipNoticeSwitch() {
        morningPaperNotice = 1;
        eveningPaperNotice = 1;
        historyNewsNotice = 1;
        weatherNotice = 1;
        safeMapNotice = 1;
    }
}
