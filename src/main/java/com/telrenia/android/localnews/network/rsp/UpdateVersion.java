package com.telrenia.android.localnews.network.rsp;

/**
 * The newer version that /api/sys/checkVersion offers: its number and notes, how to update
 * (updateMethod 1 Play in-app update, 2 the app's own dialog), how hard it presses (forceUpdate 0
 * optional, 1 forced: the dialog can't be put off) and the update notice (notice 1 posts one, its
 * tap: reminderType 1 opens directUrl, 2 the package pkg, else the app). pkg and scn name a new
 * app package to hand over to.
 * Written in Java because its Kotlin callers use both the getter and the property form of its members.
 */
public class UpdateVersion {
    private String version = "";
    private String title = "";
    private String content = "";
    private String pkg = "";
    private String scn = "";
    private String directUrl = "";
    private int updateMethod = 2;
    private int forceUpdate;
    private int notice;
    private int reminderType;
    /** 1: an optional version the user may skip for good. */
    private int canIgnore = 1;

    public String getVersion() { return version; }
    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getPkg() { return pkg; }
    public String getScn() { return scn; }
    public String getDirectUrl() { return directUrl; }
    public int getUpdateMethod() { return updateMethod; }
    public int getForceUpdate() { return forceUpdate; }
    public int getReminderType() { return reminderType; }

    public boolean notForce() { return forceUpdate == 0; }

    public boolean isFullForce() { return forceUpdate == 1; }

    public boolean isNonForceAndIgnore() { return notForce() && canIgnore == 1; }

    public boolean showNotice() { return notice == 1; }
}
