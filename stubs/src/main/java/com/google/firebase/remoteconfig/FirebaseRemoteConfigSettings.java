// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig, not served here): called
// members only. It keeps the defaults the app sets and answers from them; a fetch reaches no
// server and completes with nothing new.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private FirebaseRemoteConfigSettings() {}

    public static class Builder {
        /** The interval only paces fetches, and nothing is fetched here. */
        public Builder setMinimumFetchIntervalInSeconds(long seconds) { return this; }

        public FirebaseRemoteConfigSettings build() { return new FirebaseRemoteConfigSettings(); }
    }
}
