// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.optAdApi.renderview;

/** An ad rendered into the app's view. None is ever made, as no ad loads. */
public interface IRenderView {
    void forceClose();

    void destroy();
}
