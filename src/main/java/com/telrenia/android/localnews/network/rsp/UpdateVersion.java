package com.telrenia.android.localnews.network.rsp;

/**
 * A newer app version: its notes, how to update (updateMethod 1 the store's in-app update, 2 the
 * app's own dialog), how hard it insists (forceUpdate 0 optional, 1 forced, 2 forced with no way to
 * postpone), whether an optional one may be ignored, and the update notice (reminderType 1 opens
 * directUrl, 2 the package pkg). Written in Java because callers use both the call and the property
 * form of isFullForce.
 */
public class UpdateVersion {
    private String title = "";
    private String content = "";
    private String version = "";
    private String pkg = "";
    private String scn = "";
    private String directUrl = "";
    private int updateMethod;
    private int forceUpdate;
    private int ignore;
    private int notice;
    private int reminderType;

    public String getTitle() { return title; }
    public String getContent() { return content; }
    public String getVersion() { return version; }
    public String getPkg() { return pkg; }
    public String getScn() { return scn; }
    public String getDirectUrl() { return directUrl; }
    public int getUpdateMethod() { return updateMethod; }
    public int getForceUpdate() { return forceUpdate; }
    public int getReminderType() { return reminderType; }

    public boolean notForce() { return forceUpdate == 0; }

    public boolean isFullForce() { return forceUpdate == 2; }

    /** An optional update the user may skip. */
    public boolean isNonForceAndIgnore() { return notForce() && ignore == 1; }

    /** Whether a notification announces the update. */
    public boolean showNotice() { return notice == 1; }
}
