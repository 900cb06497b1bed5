// Stand-in for the TopOn / AnyThink ad SDK (com.anythink, not served here): called members only.
// It fetches no ad: every load reports a "no fill" error through the listener.
package com.anythink.core.api;

/** What a network asks before a download starts; never made here. */
public abstract class ATNetworkConfirmInfo {}
