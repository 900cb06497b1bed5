// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.optAdApi.nativeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The media area of a native ad layout; it stays empty. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
