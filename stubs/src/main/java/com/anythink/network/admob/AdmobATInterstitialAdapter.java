// Stand-in for the TopOn / AnyThink ad SDK (com.anythink, not served here): called members only.
// It fetches no ad: every load reports a "no fill" error through the listener.
package com.anythink.network.admob;

/** TopOn's AdMob network adapter; the SDK never creates one here. */
public abstract class AdmobATInterstitialAdapter {}
