/*
 * Records one ad source that was filtered out, together with an integer reason code and an
 * optional request-limit window. Instances come only from create, since the constructor is
 * private. Calling setReqLimitIntervalTime with a positive interval turns it into an absolute end
 * time based on the current wall clock.
 */
package com.anythink.core.common.download;

public final class DynWfAdSourceFilterEntity {
    private String adSourceId;
    private int filterReason;
    private long reqLimitIntervalTime;
    /**
     * Absolute end time in epoch milliseconds. It stays 0 until a positive interval is set.
     */
    private long reqLimitEndTime;


    public static DynWfAdSourceFilterEntity create(String adSourceId, int filterReason) {
        DynWfAdSourceFilterEntity entity = new DynWfAdSourceFilterEntity();
        entity.adSourceId = adSourceId;
        entity.filterReason = filterReason;
        return entity;
    }

    @Override
    public final String toString() {
        return "DynWFAdSourceFilterEntity{" +
                "adSourceId='" + adSourceId + '\'' +
                ", filterReason=" + filterReason +
                ", reqLimitIntervalTime=" + reqLimitIntervalTime +
                ", reqLimitEndTime=" + reqLimitEndTime +
                '}';
    }

    public final String getAdSourceId() {
        // A null id is returned as an empty string so callers need no null check, but toString
        // still prints the raw null.
        return adSourceId == null ? "" : adSourceId;
    }

    public final int getFilterReason() {
        return filterReason;
    }

    public final void setReqLimitIntervalTime(long reqLimitIntervalTime) {
        this.reqLimitIntervalTime = reqLimitIntervalTime;
        // Only a positive interval moves the end time; for example, 30000 at time T gives T+30000.
        // A zero or negative interval is stored, but the earlier end time is kept, which is 0 if
        // it was never set.
        if (reqLimitIntervalTime > 0) {
            this.reqLimitEndTime = System.currentTimeMillis() + reqLimitIntervalTime;
        }
    }

    public final long getReqLimitIntervalTime() {
        return reqLimitIntervalTime;
    }

    public final long getReqLimitEndTime() {
        return reqLimitEndTime;
    }

    private DynWfAdSourceFilterEntity() {
    }
}
