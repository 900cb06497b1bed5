/*
 * Holds the data for one download task: ad and offer identifiers, app and link metadata, download
 * and install switches, and the live status, progress and timing of the transfer. The class has
 * only plain accessors and a `toString()` for logging, so whoever creates an instance fills it
 * through the setters and then reads it back. None of the setters check their input or keep fields
 * consistent with one another. Callers that touch one instance from several threads must
 * coordinate, because the class has no locking of its own.
 */
package com.anythink.core.common.download;

/**
 * Being final, the class cannot be subclassed, so any extra task data has to be added here as new
 * fields with their own accessors.
 */
public final class RenderRepliesCoroutine {
    private String placementId;
    private String adSourceId;
    private String networkFirmId;
    private String filePath;//file path of downloaded file
    /**
     * Nothing in this class ties this count to `enablePartDownload`: a task can hold a part count
     * while part download is off, and the reverse.
     */
    private int partCount;//Number of parts the download is split into
    private boolean enablePartDownload;//Support blockwise download

    private String uniqueId;
    private String clickId;
    private String requestId;
    private String offerId;
    private String url;
    private String pkgName;
    private String title;
    private String deeplinkClickAction;

    /**
     * Both scene values are bare int codes whose meanings are set by the callers; they start at 0
     * until a setter runs.
     */
    private int downloadingScene;

    private int recoverDownloadScene;

    /**
     * Starts as an empty string rather than null, so the getter returns "" until the setter runs;
     * passing null to the setter replaces this default with null.
     */
    private String downloadFailedSceneList = "";

    /**
     * These int switches and codes are kept as raw values; only `enableUseWebViewUa` also gets a
     * boolean view.
     */
    private int downloadType;
    private int notificationType;
    private int intOpenSwitch;
    private int intOpenTime;
    private int enableUseWebViewUa;
    private int offerSourceType;
    private String iconUrl;
    private String deeplinkUrl;
    private String appName;
    private String dspId;
    private String actionOfferDownloadTk;
    private String desc;
    private int apkVerify;//APK verification switch
    private int apkReDownload;//Reacquire the APK
    private int apkAllowInstallInBg;//Allow installing in the background

    //Download status
    private int status;
    private int uploadInstalledAgentEvent;//Whether the installed event is reported to the agent
    /**
     * Size and progress are separate longs with no link between them: progress is not clamped to
     * the size, and a size of 0 is stored as is, so any ratio built from them must guard against
     * dividing by zero.
     */
    private long fileSize;//Total file size
    private long progress;//Download progress
    /**
     * Both timestamps start at 0 and are set on their own, so an end minus start difference only
     * makes sense after both setters have run; the unit is whatever the caller passes.
     */
    private long downloadStartTimeStamp;
    private long downloadEndTimeStamp;
    /**
     * Stored as given; this class applies no expiry check with this value.
     */
    private long offerCacheTime;//Offer resource cache time

    public long getDownloadStartTimeStamp() {
        return downloadStartTimeStamp;
    }

    public long getDownloadEndTimeStamp() {
        return downloadEndTimeStamp;
    }

    public int getApkVerify() {
        return apkVerify;
    }

    public int getStatus() {
        return status;
    }

    public int getUploadInstalledAgentEvent() {
        return uploadInstalledAgentEvent;
    }

    /**
     * Returns the stored progress count with no scaling, so callers compare it with
     * `getFileSize()` themselves.
     */
    public long getProgress() {
        return progress;
    }

    public long getFileSize() {
        return fileSize;
    }

    public int getApkReDownload() {
        return apkReDownload;
    }

    public int getApkAllowInstallInBg() {
        return apkAllowInstallInBg;
    }

    public long getOfferCacheTime() {
        return offerCacheTime;
    }

    public int getDownloadingScene() {
        return downloadingScene;
    }

    public int getRecoverDownloadScene() {
        return recoverDownloadScene;
    }

    public String getAppName() {
        return appName;
    }

    public String getDspId() {
        return dspId;
    }

    public String getActionOfferDownloadTk() {
        return actionOfferDownloadTk;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * May return "" (the field default) or null if null was set, so callers should handle both.
     */
    public String getDownloadFailedSceneList() {
        return downloadFailedSceneList;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdSourceId() {
        return adSourceId;
    }

    public String getNetworkFirmId() {
        return networkFirmId;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getPartCount() {
        return partCount;
    }

    public boolean isEnablePartDownload() {
        return enablePartDownload;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public String getClickId() {
        return clickId;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getOfferId() {
        return offerId;
    }

    public String getUrl() {
        return url;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getTitle() {
        return title;
    }

    public String getDeeplinkClickAction() {
        return deeplinkClickAction;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public int getIntOpenSwitch() {
        return intOpenSwitch;
    }

    public int getIntOpenTime() {
        return intOpenTime;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDeeplinkUrl() {
        return deeplinkUrl;
    }

    /**
     * Only the exact value 1 counts as enabled: 1 returns true, while 0, 2 or -1 all return false.
     */
    public boolean isEnableUseWebViewUa() {
        return enableUseWebViewUa == 1;
    }

    /**
     * Returns the raw code, so values other than 0 or 1 stay visible; `isEnableUseWebViewUa()`
     * would fold them into false.
     */
    public int getEnableUseWebViewUa() {
        return enableUseWebViewUa;
    }

    public int getOfferSourceType() {
        return offerSourceType;
    }

    @Override
    public String toString() {
        // Most string fields are wrapped in single quotes, but dspId and desc are printed
        // unquoted. Null strings appear as the text null. For example, a null title prints
        // title='null' and a null desc prints desc=null.
        return "DownloadTaskBean{" +
                "uniqueID='" + uniqueId + '\'' +
                ", clickId='" + clickId + '\'' +
                ", requestId='" + requestId + '\'' +
                ", offerId='" + offerId + '\'' +
                ", url='" + url + '\'' +
                ", pkgName='" + pkgName + '\'' +
                ", title='" + title + '\'' +
                ", deeplinkClickAction='" + deeplinkClickAction + '\'' +
                ", enableUseWebViewUa=" + enableUseWebViewUa +
                ", downloadType=" + downloadType +
                ", notificationType=" + notificationType +
                ", intOpenSwitch=" + intOpenSwitch +
                ", intOpenTime=" + intOpenTime +
                ", apkVerify=" + apkVerify +
                ", apkReDownload=" + apkReDownload +
                ", apkAllowInstallInBg=" + apkAllowInstallInBg +
                ", iconUrl='" + iconUrl + '\'' +
                ", deeplinkUrl='" + deeplinkUrl + '\'' +
                ", offerSourceType=" + offerSourceType +
                ", appName='" + appName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", partCount=" + partCount +
                ", enablePartDownload=" + enablePartDownload +
                ", downloadStartTimeStamp=" + downloadStartTimeStamp +
                ", downloadEndTimeStamp=" + downloadEndTimeStamp +
                ", status=" + status +
                ", isUploadInstalledAgentEvent=" + uploadInstalledAgentEvent +
                ", downloadingScene=" + downloadingScene +
                ", recoverDownloadScene=" + recoverDownloadScene +
                ", downloadFailedSceneList='" + downloadFailedSceneList + '\'' +
                ", actionOfferDownloadTk='" + actionOfferDownloadTk + '\'' +
                ", placementId='" + placementId + '\'' +
                ", adSourceId='" + adSourceId + '\'' +
                ", networkFirmId='" + networkFirmId + '\'' +
                ", progress=" + progress +
                ", fileSize=" + fileSize +
                ", offerCacheTime=" + offerCacheTime +
                ", dspId=" + dspId +
                ", desc=" + desc +
                '}';
    }

    /**
     * The setters store whatever they are given; ranges, nulls and consistency with other fields
     * are left to the callers.
     */
    public void setDownloadingScene(int downloadingScene) {
        this.downloadingScene = downloadingScene;
    }

    public void setRecoverDownloadScene(int recoverDownloadScene) {
        this.recoverDownloadScene = recoverDownloadScene;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }

    public void setNetworkFirmId(String networkFirmId) {
        this.networkFirmId = networkFirmId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDeeplinkClickAction(String deeplinkClickAction) {
        this.deeplinkClickAction = deeplinkClickAction;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDeeplinkUrl(String deeplinkUrl) {
        this.deeplinkUrl = deeplinkUrl;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setDspId(String dspId) {
        this.dspId = dspId;
    }

    public void setActionOfferDownloadTk(String actionOfferDownloadTk) {
        this.actionOfferDownloadTk = actionOfferDownloadTk;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Takes the list as a single string; this class does not parse, split or append to it, so
     * adding a scene means building the whole new string first.
     */
    public void setDownloadFailedSceneList(String downloadFailedSceneList) {
        this.downloadFailedSceneList = downloadFailedSceneList;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * Zero or negative counts are accepted as is; callers that split the download by this count
     * must guard against them.
     */
    public void setPartCount(int partCount) {
        this.partCount = partCount;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public void setIntOpenSwitch(int intOpenSwitch) {
        this.intOpenSwitch = intOpenSwitch;
    }

    public void setIntOpenTime(int intOpenTime) {
        this.intOpenTime = intOpenTime;
    }

    /**
     * Any int is accepted; only a stored 1 later reads as true through `isEnableUseWebViewUa()`.
     */
    public void setEnableUseWebViewUa(int enableUseWebViewUa) {
        this.enableUseWebViewUa = enableUseWebViewUa;
    }

    public void setOfferSourceType(int offerSourceType) {
        this.offerSourceType = offerSourceType;
    }

    public void setApkVerify(int apkVerify) {
        this.apkVerify = apkVerify;
    }

    /**
     * Overwrites the status directly with no check on which transition is being made, so callers
     * own the order of status changes.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setUploadInstalledAgentEvent(int uploadInstalledAgentEvent) {
        this.uploadInstalledAgentEvent = uploadInstalledAgentEvent;
    }

    public void setApkReDownload(int apkReDownload) {
        this.apkReDownload = apkReDownload;
    }

    public void setApkAllowInstallInBg(int apkAllowInstallInBg) {
        this.apkAllowInstallInBg = apkAllowInstallInBg;
    }

    public void setEnablePartDownload(boolean enablePartDownload) {
        this.enablePartDownload = enablePartDownload;
    }

    /**
     * Does not check that the end timestamp comes after the start timestamp.
     */
    public void setDownloadEndTimeStamp(long downloadEndTimeStamp) {
        this.downloadEndTimeStamp = downloadEndTimeStamp;
    }

    /**
     * Not clamped to `fileSize` and not required to grow, so a lower value can replace a higher
     * one, for example when a download restarts.
     */
    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * Setting the size leaves progress unchanged, so a reset download should set both values.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setOfferCacheTime(long offerCacheTime) {
        this.offerCacheTime = offerCacheTime;
    }

    /**
     * Setting a new start time leaves the old end time in place, so a restarted task keeps its
     * earlier end time until `setDownloadEndTimeStamp` runs again.
     */
    public void setDownloadStartTimeStamp(long downloadStartTimeStamp) {
        this.downloadStartTimeStamp = downloadStartTimeStamp;
    }
}
