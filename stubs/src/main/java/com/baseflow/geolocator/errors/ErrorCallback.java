// Stand-in for the geolocator plugin's error callback (com.baseflow.geolocator, not a served
// library): called members only.
package com.baseflow.geolocator.errors;

/** Receives the reason a position request failed. */
public interface ErrorCallback {
    void onError(ErrorCodes errorCode);
}
