/*
 * Pairs a placement id with an AdInstance that the constructor leaves null.
 */
package ads.manager;

import instances.AdInstance;

public final class PlacementHolder {
    public String placementId;
    public AdInstance adInstance;

    public PlacementHolder(String placementId) {
        this.placementId = placementId;
    }
}
