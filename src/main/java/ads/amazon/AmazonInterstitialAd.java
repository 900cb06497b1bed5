/*
 * Loads and shows a full-screen interstitial through the Amazon ad SDK. loadAd runs on the app
 * scheduler and sends a DTBAdRequest with an interstitial size keyed by the bid id. Only when that
 * request succeeds does it create a DTBAdInterstitial, with a listener that forwards load,
 * failure, impression, click and close events to the AdAdapter notify methods. It then fetches the
 * response's rendering bundle into that interstitial. showIn displays whatever interstitial object
 * currently exists, and destroyAd releases the reference.
 */
package ads.amazon;

import adunit.AdAdapter;
import adunit.AdConfig;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bid.BidInfo;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.SDKUtilities;
import com.optimobi.ads.admanager.log.AdLog;

import java.util.Map;

import core.AdContext;

import executor.AppExecutors;

public final class AmazonInterstitialAd extends AdAdapter {
    /**
     * Set to the bidId at the start of loadAd; the size request and the show logs read it.
     */
    public String adId = "";

    public AmazonInterstitialAd(AdConfig adConfig) {
        super(adConfig, 1);
    }

    /**
     * Stays null until a bid response succeeds, and becomes null again after destroyAd. It is
     * written from the SDK callback.
     */
    public DTBAdInterstitial interstitial;

    @Override
    public void loadAd(final String bidId, Map<String, Object> extras) {
        adId = bidId;

        AppExecutors.getInstance().getScheduler().execute(new Runnable() {
            @Override
            public void run() {
                DTBAdRequest loader = new DTBAdRequest();
                // The size is keyed by adId, which loadAd has just set to bidId.
                DTBAdSize.DTBInterstitialAdSize adSize = new DTBAdSize.DTBInterstitialAdSize(adId);
                loader.setSizes(adSize);
                // A bid failure is reported directly here, with code -1001 and the SDK error
                // enum's ordinal as the secondary code.
                loader.loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(@NonNull AdError adError) {
                        AdLog.d("third", "[amazon] [插页] 加载失败，adId：" + bidId + " code：" + adError.getCode() + " message：" + adError.getMessage());
                        notifyLoadFailed(-1001, adError.getCode().ordinal(), adError.getMessage());
                    }

                    @Override
                    public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                        Context context = AdContext.getInstance().getContext();
                        // Each successful response replaces the field with a new interstitial. The
                        // context comes from the app-wide AdContext, not from the Activity later
                        // passed to showIn.
                        interstitial = new DTBAdInterstitial(context, new DTBAdInterstitialListener() {
                            @Override
                            public void onAdLoaded(View view) {
                                AdLog.d("third", "[amazon] [插页] 加载成功，adId：" + bidId);
                                notifyLoaded();
                            }

                            @Override
                            public void onAdFailed(View view) {
                                AdLog.d("third", "[amazon] [插页] 加载失败，adId：" + bidId + " code：" + 0 + " message：" + "failedToReceiveAd");
                                // The listener gets no error details, so it reports the fixed pair
                                // -1001 and 0.
                                notifyLoadFailed(-1001, 0, "failedToReceiveAd");
                            }

                            @Override
                            public void onAdOpen(View view) {

                            }

                            @Override
                            public void onImpressionFired(View view) {
                                AdLog.d("third", "[amazon] [插页] show成功，adId：" + bidId);
                                notifyAdShown();
                            }

                            @Override
                            public void onAdLeftApplication(View view) {

                            }

                            @Override
                            public void onAdClicked(View view) {
                                AdLog.d("third", "[amazon] [插页] 点击，adId：" + bidId);
                                notifyAdClicked();
                            }

                            @Override
                            public void onAdClosed(View view) {
                                AdLog.d("third", "[amazon] [插页] 关闭，adId：" + bidId);
                                notifyAdClosed();
                            }
                        });

                        SDKUtilities.getPricePoint(dtbAdResponse);
                        Bundle data = dtbAdResponse.getRenderingBundle();
                        // Rendering the bundle is what eventually fires onAdLoaded and, from
                        // there, notifyLoaded.
                        interstitial.fetchAd(data);
                    }
                });
            }
        });
    }

    @Override
    public void onBidResult(String token, BidInfo bidInfo) {

    }

    @Override
    public boolean showIn(@Nullable Activity activity) {
        AdLog.d("third", "[amazon] [插页] 开始调用show，adId：" + adId);
        // The activity argument is not used. The method returns true as soon as an interstitial
        // object exists.
        if (interstitial != null) {
            AdLog.d("third", "[amazon] [插页] 开始show，adId：" + adId);
            interstitial.show();
            return true;
        }
        return false;
    }

    @Override
    public void destroyAd() {
        // Only the reference is dropped, so showIn returns false until the next successful bid
        // response creates a new interstitial.
        interstitial = null;
    }
}
