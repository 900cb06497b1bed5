// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): called members
// only. No ad is ever loaded; every load reports "no fill" through the given callback.
package com.google.android.gms.ads;

public final class ResponseInfo {
    /** No ad is ever loaded, so no adapter answered. */
    public AdapterResponseInfo getLoadedAdapterResponseInfo() { return null; }
}
