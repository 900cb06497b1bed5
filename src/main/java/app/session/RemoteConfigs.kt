/*
 * Reads string values from Firebase Remote Config and turns an empty value or a missing instance
 * into null.
 */
package app.session

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object RemoteConfigs {
    
    var configReady: Boolean = false

    /**
     * Returns null if getInstance throws or the value is null or empty; otherwise it returns the
     * value read from the instance.
     */
    fun getRemoteConfigString(key: String): String? {
        var firebaseRemoteConfig: FirebaseRemoteConfig? = null
        try {
            firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        } catch (e: Throwable) {
        }
        var remoteConfigString = firebaseRemoteConfig?.getString(key)
        if (!remoteConfigString.isNullOrEmpty()) {
            var instance: FirebaseRemoteConfig? = null
            try {
                instance = FirebaseRemoteConfig.getInstance()
            } catch (e: Throwable) {
            }
            remoteConfigString = instance?.getString(key)
        } else {
            // An empty value counts as not configured
            remoteConfigString = null
        }
        return remoteConfigString
    }

    /**
     * Enabled unless the value is exactly "0": an unset key gives null, null equals "0" is false,
     * so the result is true.
     */
    fun isLoadPictureDataEnabled(): Boolean {
        return !getRemoteConfigString("LoadPictureDataSwitch").equals("0")
    }
}
