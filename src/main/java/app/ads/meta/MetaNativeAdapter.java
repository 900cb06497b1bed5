/*
 * Loads a Meta NativeAd and binds it into a host NativeAdView. Both load methods create the SDK ad
 * with a NativeListener, which forwards load, error, click and impression events to the AdBidder
 * base. After a load, bindView copies the text fields into the host's slots and puts Meta
 * MediaViews into the media and icon containers. It then registers the click targets, wraps the
 * host's content in a NativeAdLayout that carries an AdOptionsView, and tags each component for
 * the SDK. bindView returns true only when the host has a context and an ad has been loaded and
 * not destroyed. destroy releases the SDK ad and clears the reference.
 */
package app.ads.meta;

import adunit.AdBidder;
import adunit.AdConfigBundle;
import com.optimobi.ads.optAdApi.nativeview.NativeAdView;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.optimobi.ads.admanager.log.AdLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import core.AdContext;
import bid.BidInfo;

public final class MetaNativeAdapter extends AdBidder {
    public NativeAd nativeAd;
    /**
     * Stays empty until a load runs. It is used only in log messages.
     */
    public String adId = "";

    public MetaNativeAdapter(AdConfigBundle configBundle) {
        super(configBundle);
    }

    @Override
    public boolean bindView(NativeAdView nativeAdParams) {
        AdLog.d("third", "[Meta] [原生] 开始调用show，adId：" + adId);
        // This stays false, and the view is left untouched, when the context is missing or
        // nativeAd is null.
        boolean result = false;
        Context context = nativeAdParams.getContext();
        if (context != null && nativeAd != null) {
            AdLog.d("third", "[Meta] [原生] 开始show，直接回调show成功，adId：" + adId);
            if (nativeAd != null) {
                if (nativeAdParams.getTitleView() != null) {
                    // The title slot gets the advertiser name from the SDK ad.
                    nativeAdParams.setTitle(nativeAd.getAdvertiserName());
                }
                if (nativeAdParams.getDescView() != null) {
                    nativeAdParams.setDesc(nativeAd.getAdBodyText());
                }
                // Call-to-action text is copied only when it is non-empty, so otherwise the layout
                // keeps its own text.
                if (nativeAdParams.getCallToActionView() != null && !TextUtils.isEmpty(nativeAd.getAdCallToAction())) {
                    nativeAdParams.setcallToActionViewText(nativeAd.getAdCallToAction());
                }
                com.facebook.ads.MediaView metaMediaView = null;
                if (nativeAdParams.getMediaView() != null) {
                    // Clearing the container first stops a repeated bind from stacking a second
                    // MediaView inside it.
                    nativeAdParams.getMediaView().removeAllViews();
                    metaMediaView = new com.facebook.ads.MediaView(nativeAdParams.getContext());
                    nativeAdParams.getMediaView().addView(metaMediaView);
                    // The size is set to wrap content and centered. The CENTER_IN_PARENT rule has
                    // an effect only when the container lays out as a RelativeLayout.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    metaMediaView.setLayoutParams(layoutParams);
                }
                com.facebook.ads.MediaView metaIconView = null;
                if (nativeAdParams.getAdIconView() != null) {
                    nativeAdParams.getAdIconView().removeAllViews();
                    metaIconView = new com.facebook.ads.MediaView(nativeAdParams.getContext());
                    nativeAdParams.getAdIconView().addView(metaIconView);
                    // addView without params gives the child its parent's default params, so
                    // getLayoutParams is non-null here. The icon then fills its container.
                    metaIconView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    metaIconView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                ArrayList<View> clickableViews = new ArrayList<>();
                // The list may hold nulls at this point, because any slot the layout lacks yields
                // null.
                clickableViews.add(metaIconView);
                clickableViews.add(metaMediaView);
                clickableViews.add(nativeAdParams.getTitleView());
                clickableViews.add(nativeAdParams.getDescView());
                clickableViews.add(nativeAdParams.getCallToActionView());
                // Slots missing from the layout are left out of the click targets.
                clickableViews.removeAll(Collections.singleton(null));
                // The host view is registered as the ad view. The media and icon views may be null
                // when the layout has no container for them.
                nativeAd.registerViewForInteraction(nativeAdParams, metaMediaView, metaIconView, clickableViews);

                // Wrap the first child in a NativeAdLayout so the AdOptionsView can sit on top of it
                if (nativeAdParams.getChildCount() > 0) {
                    NativeAdLayout nativeAdLayout = new NativeAdLayout(nativeAdParams.getContext());
                    // By default the first child is wrapped. The loop looks for a wrapper left by
                    // an earlier bind: a NativeAdLayout with exactly two children, the second of
                    // which is an AdOptionsView. For example, after one bind the children are
                    // [NativeAdLayout[content, AdOptionsView]]. A second bind finds that wrapper,
                    // takes the content back, empties the wrapper and removes it, so the host
                    // again ends up with exactly one wrapper.
                    View root = nativeAdParams.getChildAt(0);
                    for (int i = 0; i < nativeAdParams.getChildCount(); i++) {
                        View child = nativeAdParams.getChildAt(i);
                        if (child instanceof NativeAdLayout && ((NativeAdLayout) child).getChildCount() == 2
                                && ((NativeAdLayout) child).getChildAt(1) instanceof AdOptionsView) {
                            // A wrapper from an earlier bind: reuse its original child instead of nesting again.
                            root = ((NativeAdLayout) child).getChildAt(0);
                            ((NativeAdLayout) child).removeAllViews();
                            nativeAdParams.removeView(child);
                            break;
                        }
                    }
                    // Afterwards, root has no parent in either case. In the rebind case,
                    // removeAllViews above had already detached it.
                    nativeAdParams.removeView(root);
                    // The wrapper fills the host's width and wraps its height.
                    ViewGroup.LayoutParams adViewParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    nativeAdLayout.setLayoutParams(adViewParams);
                    nativeAdLayout.addView(root);
                    // The AdOptionsView is built against this ad and the new wrapper layout.
                    AdOptionsView adOptionsView = new AdOptionsView(nativeAdParams.getContext(), nativeAd, nativeAdLayout);
                    FrameLayout.LayoutParams adOptionsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    adOptionsParams.gravity = Gravity.END;
                    // setMargins takes pixels, so this is 15 px on the start and end sides, with
                    // the view pinned to the end edge.
                    adOptionsParams.setMargins(15, 0, 15, 0);
                    nativeAdLayout.addView(adOptionsView, adOptionsParams);
                    // addView appends at the end, so the wrapper goes after any other remaining
                    // children, not at root's old index.
                    nativeAdParams.addView(nativeAdLayout);
                }

                if (metaIconView != null) {
                    // Each component is tagged only when its slot exists.
                    NativeAdBase.NativeComponentTag.tagView(metaIconView, NativeAdBase.NativeComponentTag.AD_ICON);
                }
                if (nativeAdParams.getTitleView() != null) {
                    NativeAdBase.NativeComponentTag.tagView(nativeAdParams.getTitleView(), NativeAdBase.NativeComponentTag.AD_TITLE);
                }
                if (nativeAdParams.getDescView() != null) {
                    NativeAdBase.NativeComponentTag.tagView(nativeAdParams.getDescView(), NativeAdBase.NativeComponentTag.AD_BODY);
                }
                if (nativeAdParams.getCallToActionView() != null) {
                    NativeAdBase.NativeComponentTag.tagView(nativeAdParams.getCallToActionView(), NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
                }
                result = true;
            }
        }
        return result;
    }

    @Override
    public void destroy() {
        // Nulling the field makes a later bindView return false.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void load(String adId, Map<String, Object> options) {
        this.adId = adId;
        AdLog.d("third", "[Meta] [原生] 开始加载，adId：" + adId);
        // Each load creates a new SDK object, and the inner listener reads this adapter's adId.
        nativeAd = new NativeAd(AdContext.getInstance().getContext(), adId);
        NativeAdBase.NativeLoadAdConfig adConfig = nativeAd.buildLoadAdConfig().withAdListener(new NativeListener()).build();
        nativeAd.loadAd(adConfig);
    }

    @Override
    public void loadWithBid(String adId, BidInfo bidInfo) {
        this.adId = adId;
        AdLog.d("third", "[Meta] [原生] 开始加载，adId：" + adId);
        nativeAd = new NativeAd(AdContext.getInstance().getContext(), adId);
        // The same as load, plus the bid payload from BidInfo.
        NativeAdBase.NativeLoadAdConfig adConfig = nativeAd.buildLoadAdConfig().withBid(bidInfo.bidPayload).withAdListener(new NativeListener()).build();
        nativeAd.loadAd(adConfig);
    }

    public final class NativeListener implements NativeAdListener {
        /**
         * Media download needs no handling, because the loaded event is reported from onAdLoaded.
         */
        @Override
        public void onMediaDownloaded(Ad ad) {

        }
        @Override
        public void onError(Ad ad, AdError adError) {
            AdLog.d("third", "[Meta] [原生] 加载失败，adId：" + adId + " code：" + adError.getErrorCode() + " message：" + adError.getErrorMessage());
            // The fixed -1001 goes first, followed by the SDK's error code and message.
            notifyLoadFailed(-1001, adError.getErrorCode(), adError.getErrorMessage());
        }
        @Override
        public void onAdLoaded(Ad ad) {
            AdLog.d("third", "[Meta] [原生] 加载成功，adId：" + adId);
            notifyLoaded();
        }
        @Override
        public void onAdClicked(Ad ad) {
            AdLog.d("third", "[Meta] [原生] 点击，adId：" + adId);
            notifyClicked();
        }
        @Override
        public void onLoggingImpression(Ad ad) {
            // Impression and shown are reported together from the SDK's impression callback.
            notifyImpression();
            notifyShown();
        }
    }
}
