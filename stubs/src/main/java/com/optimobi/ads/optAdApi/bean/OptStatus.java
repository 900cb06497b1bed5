// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.optAdApi.bean;

public enum OptStatus {
    STATUS_SUCCESS,
    STATUS_FAILED
}
