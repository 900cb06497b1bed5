package com.telrenia.android.localnews.core.eventbus;

/**
 * The network came up or went down. Written in Java because its Kotlin callers use both the call and
 * the property form of isAvailable.
 */
public class NetworkChangeEvent {
    private final boolean available;

    public NetworkChangeEvent(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() { return available; }
}
