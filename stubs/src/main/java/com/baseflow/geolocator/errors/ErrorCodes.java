// Stand-in for the geolocator plugin's error codes (com.baseflow.geolocator, not a served
// library): the reasons a position request can fail on this app's location flow.
package com.baseflow.geolocator.errors;

public enum ErrorCodes {
    permissionDenied,
    locationServicesDisabled,
    errorWhileAcquiringPosition
}
