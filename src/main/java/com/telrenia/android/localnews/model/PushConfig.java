/*
 * Room maps one row of push_config onto the private fields through each field's getter and setter.
 * Room builds instances with the no-arg constructor, and the long constructor is marked @Ignore
 * for code that creates a whole config at once. Yes/no settings such as sound, vibration and
 * hanging are stored as ints, and isResident reads isHang as a boolean by testing for 1. The id is
 * generated on insert and can only be set through setId.
 */
package com.telrenia.android.localnews.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * How one kind of push is shown: when and how often it is pulled, whether it wakes the screen, sounds,
 * vibrates, hangs as a heads-up and how long it stays. Written in Java because its Kotlin callers use
 * both the getter and the property form of its members.
 */
@Entity(tableName = "push_config")
public class PushConfig {
    /**
     * Starts as an empty string, so a config built with the no-arg constructor never holds a null
     * type before it is filled.
     */
    @ColumnInfo(name = "push_type")
    private String pushType = "";
    /**
     * The field name differs from its column, pull_freq.
     */
    @ColumnInfo(name = "pull_freq")
    private int pullFrequency;
    @ColumnInfo(name = "start_time")
    private long startTime;
    @ColumnInfo(name = "end_time")
    private long endTime;
    @ColumnInfo(name = "pre_load_ad")
    private int preLoadAds;
    @ColumnInfo(name = "is_hang")
    private int isHang;
    @ColumnInfo(name = "screen_status")
    private int screenStatus;
    @ColumnInfo(name = "light_screen")
    private int lightScreen;
    @ColumnInfo(name = "need_sound")
    private int needSound;
    @ColumnInfo(name = "need_vibrate")
    private int needVibrate;
    @ColumnInfo(name = "mask_return_key")
    private int maskReturnKey;
    @ColumnInfo(name = "close_pop_window")
    private int closePopWindow;
    @ColumnInfo(name = "use_ac")
    private int useAc;
    /**
     * Stored under first_day_effect, a name unlike the field's.
     */
    @ColumnInfo(name = "first_day_effect")
    private int firstDayShow;
    @ColumnInfo(name = "show_detail")
    private int showDetail;
    @ColumnInfo(name = "show_expire")
    private int showExpire;
    @ColumnInfo(name = "update_time")
    private int updateTime;
    /**
     * The SQL default and the field initializer are both 0, so a row gets the same value whether
     * Room writes it or the column default fills it.
     */
    @ColumnInfo(name = "langscape_display", defaultValue = "0")
    private int langscapeDisplay = 0;
    @ColumnInfo(name = "reception_display", defaultValue = "0")
    private int receptionDisplay = 0;
    @ColumnInfo(name = "max_flag", defaultValue = "0")
    private int maxFlag = 0;
    /**
     * The only default of 1 among these four columns, so a config is cleanable unless told
     * otherwise.
     */
    @ColumnInfo(name = "allow_clean", defaultValue = "1")
    private int allowClean = 1;
    /**
     * Declared after every other column and left out of the full constructor; 0 means unset, so an
     * insert assigns the next key.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long id;

    /**
     * Room uses this constructor, since the other one is ignored, and then fills each private
     * field through its setter.
     */
    public PushConfig() {
    }

    /**
     * Takes every column except id, in field order; most arguments are ints, so two swapped
     * arguments still compile.
     */
    @Ignore
    public PushConfig(String pushType, int pullFrequency, long startTime, long endTime, int preLoadAds, int isHang, int screenStatus, int lightScreen, int needSound, int needVibrate, int maskReturnKey, int closePopWindow, int useAc, int firstDayShow, int showDetail, int showExpire, int updateTime, int langscapeDisplay, int receptionDisplay, int maxFlag, int allowClean) {
        this.pushType = pushType;
        this.pullFrequency = pullFrequency;
        this.startTime = startTime;
        this.endTime = endTime;
        this.preLoadAds = preLoadAds;
        this.isHang = isHang;
        this.screenStatus = screenStatus;
        this.lightScreen = lightScreen;
        this.needSound = needSound;
        this.needVibrate = needVibrate;
        this.maskReturnKey = maskReturnKey;
        this.closePopWindow = closePopWindow;
        this.useAc = useAc;
        this.firstDayShow = firstDayShow;
        this.showDetail = showDetail;
        this.showExpire = showExpire;
        this.updateTime = updateTime;
        // These last four arguments replace the field initializers, so their defaults of 0, 0, 0
        // and 1 apply only to configs made with the no-arg constructor.
        this.langscapeDisplay = langscapeDisplay;
        this.receptionDisplay = receptionDisplay;
        this.maxFlag = maxFlag;
        this.allowClean = allowClean;
    }

    public String getPushType() { return pushType; }
    public void setPushType(String pushType) { this.pushType = pushType; }
    public int getPullFrequency() { return pullFrequency; }
    public void setPullFrequency(int pullFrequency) { this.pullFrequency = pullFrequency; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public int getPreLoadAds() { return preLoadAds; }
    public void setPreLoadAds(int preLoadAds) { this.preLoadAds = preLoadAds; }
    /**
     * Despite the "is" prefix it returns the stored int, not a boolean; isResident gives the
     * boolean test, and the setter is named setHang.
     */
    public int isHang() { return isHang; }
    public void setHang(int isHang) { this.isHang = isHang; }
    public int getScreenStatus() { return screenStatus; }
    public void setScreenStatus(int screenStatus) { this.screenStatus = screenStatus; }
    public int getLightScreen() { return lightScreen; }
    public void setLightScreen(int lightScreen) { this.lightScreen = lightScreen; }
    public int getNeedSound() { return needSound; }
    public void setNeedSound(int needSound) { this.needSound = needSound; }
    public int getNeedVibrate() { return needVibrate; }
    public void setNeedVibrate(int needVibrate) { this.needVibrate = needVibrate; }
    public int getMaskReturnKey() { return maskReturnKey; }
    public void setMaskReturnKey(int maskReturnKey) { this.maskReturnKey = maskReturnKey; }
    public int getClosePopWindow() { return closePopWindow; }
    public void setClosePopWindow(int closePopWindow) { this.closePopWindow = closePopWindow; }
    public int getUseAc() { return useAc; }
    public void setUseAc(int useAc) { this.useAc = useAc; }
    public int getFirstDayShow() { return firstDayShow; }
    public void setFirstDayShow(int firstDayShow) { this.firstDayShow = firstDayShow; }
    public int getShowDetail() { return showDetail; }
    public void setShowDetail(int showDetail) { this.showDetail = showDetail; }
    public int getShowExpire() { return showExpire; }
    public void setShowExpire(int showExpire) { this.showExpire = showExpire; }
    /**
     * Held as an int, unlike the long start and end times.
     */
    public int getUpdateTime() { return updateTime; }
    public void setUpdateTime(int updateTime) { this.updateTime = updateTime; }
    public int getLangscapeDisplay() { return langscapeDisplay; }
    public void setLangscapeDisplay(int langscapeDisplay) { this.langscapeDisplay = langscapeDisplay; }
    public int getReceptionDisplay() { return receptionDisplay; }
    public void setReceptionDisplay(int receptionDisplay) { this.receptionDisplay = receptionDisplay; }
    public int getMaxFlag() { return maxFlag; }
    public void setMaxFlag(int maxFlag) { this.maxFlag = maxFlag; }
    public int getAllowClean() { return allowClean; }
    public void setAllowClean(int allowClean) { this.allowClean = allowClean; }
    public long getId() { return id; }
    /**
     * Room fills the generated key through this setter when it reads a row.
     */
    public void setId(long id) { this.id = id; }

    /** A hanging (resident) push: it stays as a heads-up notification. */
    public boolean isResident() { return isHang == 1; }
}
