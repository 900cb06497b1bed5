// Stand-in for the geolocator plugin's position callback (com.baseflow.geolocator, not a served
// library): called members only.
package com.baseflow.geolocator.location;

import android.location.Location;

/** Receives each position a request delivers. */
public interface PositionChangedCallback {
    void onPositionChanged(Location location);
}
