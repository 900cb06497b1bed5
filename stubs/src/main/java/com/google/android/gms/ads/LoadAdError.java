// Stand-in for Google Mobile Ads (com.google.android.gms.ads, not served here): called members
// only. No ad is ever loaded; every load reports "no fill" through the given callback.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The SDK's "no fill" code: the request went through, but no ad was returned. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** What every load of this stand-in ends with. */
    static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads");
    }
}
