// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig, not served here): called
// members only. It keeps the defaults the app sets and answers from them; a fetch reaches no
// server and completes with nothing new.
package com.google.firebase.remoteconfig;

import java.util.Set;

/** The keys a real-time update changed; none arrives here, as nothing is fetched. */
public interface ConfigUpdate {
    Set<String> getUpdatedKeys();
}
