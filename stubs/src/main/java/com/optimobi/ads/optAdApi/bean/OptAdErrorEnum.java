// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.optAdApi.bean;

public enum OptAdErrorEnum {
    ERROR_LOAD_NO_CONFIG(-1002, "load failed: no config for this placement"),
    ERROR_LOAD_WF_NO_AD(-1003, "load failed: no ad in the waterfall");

    private final int code;
    private final String msg;

    OptAdErrorEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() { return code; }

    public String getMsg() { return msg; }
}
