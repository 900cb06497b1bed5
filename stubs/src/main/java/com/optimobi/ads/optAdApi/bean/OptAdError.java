// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.optAdApi.bean;

public class OptAdError {
    private final int errorCode;
    private final int thirdErrorCode;
    private final String errorMsg;

    public OptAdError(int errorCode, int thirdErrorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.thirdErrorCode = thirdErrorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() { return errorCode; }

    public int getThirdErrorCode() { return thirdErrorCode; }

    public String getErrorMsg() { return errorMsg; }
}
