package com.telrenia.android.localnews.core.eventbus;

/**
 * Opens the city choice; fromLocal tells whether the local tab asked for it. Written in Java because
 * its Kotlin callers use the call form of isFromLocal.
 */
public class LocationModifyOpenEvent {
    private final boolean fromLocal;

    public LocationModifyOpenEvent(boolean fromLocal) {
        this.fromLocal = fromLocal;
    }

    public boolean isFromLocal() { return fromLocal; }
}
