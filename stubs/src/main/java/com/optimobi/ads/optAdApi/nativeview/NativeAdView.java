// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here): called members
// only. It mediates no network: no placement ever has an ad, and loads end in "no ad".
package com.optimobi.ads.optAdApi.nativeview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The root of a rendered native ad; it holds the app's native layout, whose title, text, button,
 * media and icon slots a network's adapter fills. None is rendered here, so no slot is set.
 */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView titleView;
    private TextView descView;
    private TextView callToActionView;
    private ViewGroup mediaView;
    private ViewGroup adIconView;

    public View getTitleView() { return titleView; }
    public View getDescView() { return descView; }
    public View getCallToActionView() { return callToActionView; }
    public ViewGroup getMediaView() { return mediaView; }
    public ViewGroup getAdIconView() { return adIconView; }

    public void setTitle(String title) { if (titleView != null) titleView.setText(title); }
    public void setDesc(String desc) { if (descView != null) descView.setText(desc); }
    public void setcallToActionViewText(String text) { if (callToActionView != null) callToActionView.setText(text); }
}
