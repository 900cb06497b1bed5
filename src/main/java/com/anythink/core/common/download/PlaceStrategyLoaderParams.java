/*
 * Bundles the inputs for loading a placement strategy. There are two constructors, and each fills
 * a different subset of fields. The seven-argument one sets app, placement and setting ids, two
 * object maps and extra JSON. The four-argument one sets app and placement ids plus a strategy id.
 * Fields the chosen constructor skips stay null, and the flag stays 0. After construction, only
 * the flag, cached map and config JSON can change through public setters. Maps and JSON objects
 * are kept by reference, so later changes by the caller show up through the getters.
 */
package com.anythink.core.common.download;

import java.util.Map;

import org.json.JSONObject;

public class PlaceStrategyLoaderParams {
    private String appId;
    private String appKey;
    private String placeId;
    private String settingId;

    private String strategyId;

    /**
     * Null until setConfigJson is called; neither constructor sets it.
     */
    private JSONObject configJson;
    /**
     * Defaults to 0 and is changed only through its public setter.
     */
    private int fistReqPlaceStrategyFlag;
    private Map<String, Object> customMap;
    private Map<String, Object> tkExtraMap;
    /**
     * Null until setCachedMap is called; neither constructor sets it.
     */
    private Map<String, String> cachedMap;

    /**
     * The four-argument constructor leaves this null, so getExtraJson callers must allow for null.
     */
    private JSONObject extraJson = null;

    /**
     * Leaves strategyId and configJson null.
     */
    public PlaceStrategyLoaderParams(String appId, String appKey, String placeId, String settingId, Map<String, Object> customMap, Map<String, Object> tkExtraMap, JSONObject extraJson) {
        this.appId = appId;
        this.appKey = appKey;
        this.placeId = placeId;
        this.settingId = settingId;
        this.customMap = customMap;
        this.tkExtraMap = tkExtraMap;
        this.extraJson = extraJson;
    }

    private void setAppId(String appId) {
        this.appId = appId;
    }

    public final String getAppId() {
        return appId;
    }

    public final String getAppKey() {
        return appKey;
    }

    public final String getPlaceId() {
        return placeId;
    }

    public final String getSettingId() {
        return settingId;
    }

    public final Map<String, Object> getCustomMap() {
        return customMap;
    }

    public final Map<String, Object> getTkExtraMap() {
        return tkExtraMap;
    }

    public final int getFistReqPlaceStrategyFlag() {
        return fistReqPlaceStrategyFlag;
    }

    public final Map<String, String> getCachedMap() {
        return cachedMap;
    }

    /**
     * Lists nine fields but not strategyId, configJson or extraJson, so two instances that differ
     * only in those print the same.
     */
    @Override
    public String toString() {
        return "PlaceStrategyLoaderParams{" +
                "appId='" + appId + '\'' +
                ", appKey='" + appKey + '\'' +
                ", placeId='" + placeId + '\'' +
                ", settingId='" + settingId + '\'' +
                ", fistReqPlaceStrategyFlag=" + fistReqPlaceStrategyFlag +
                ", customMap=" + customMap +
                ", tkExtraMap=" + tkExtraMap +
                ", cachedMap=" + cachedMap +
                '}';
    }

    private void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    private void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    private void setSettingId(String settingId) {
        this.settingId = settingId;
    }

    public final void setFistReqPlaceStrategyFlag(int fistReqPlaceStrategyFlag) {
        this.fistReqPlaceStrategyFlag = fistReqPlaceStrategyFlag;
    }

    private void setCustomMap(Map<String, Object> customMap) {
        this.customMap = customMap;
    }

    private void setTkExtraMap(Map<String, Object> tkExtraMap) {
        this.tkExtraMap = tkExtraMap;
    }

    public final void setCachedMap(Map<String, String> cachedMap) {
        this.cachedMap = cachedMap;
    }

    public final JSONObject getExtraJson() {
        return extraJson;
    }

    /**
     * Leaves settingId, both object maps and extraJson null.
     */
    public PlaceStrategyLoaderParams(String appId, String appKey, String placeId, String strategyId) {
        this.appId = appId;
        this.appKey = appKey;
        this.placeId = placeId;
        this.strategyId = strategyId;
    }

    /**
     * Null when the seven-argument constructor was used.
     */
    public final String getStrategyId() {
        return strategyId;
    }

    public final JSONObject getConfigJson() {
        return configJson;
    }

    public final void setConfigJson(JSONObject configJson) {
        this.configJson = configJson;
    }
}
