// Stand-in for the geolocator plugin's errors (com.baseflow.geolocator, not a served library):
// called members only.
package com.baseflow.geolocator.errors;

/** Thrown when the location permission state cannot be told from the app's manifest. */
public class PermissionUndefinedException extends Exception {
    public PermissionUndefinedException() {
        super("The location permission state is undefined.");
    }
}
