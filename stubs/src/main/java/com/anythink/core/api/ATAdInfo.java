// Stand-in for the TopOn / AnyThink ad SDK (com.anythink, not served here): called members only.
// It fetches no ad: every load reports a "no fill" error through the listener.
package com.anythink.core.api;

import java.util.Map;

/** What the SDK tells about one ad. None is ever made, as no ad loads. */
public abstract class ATAdInfo {
    public abstract String getAdsourceId();

    public abstract double getEcpm();

    public abstract int getNetworkFirmId();

    public abstract String getPlacementId();

    public abstract Map<String, Object> getExtInfoMap();
}
