/*
 * Loads and shows a banner through the Amazon ad SDK in two stages. loadAd runs on the app
 * scheduler and builds a DTBAdRequest sized from adSize. It also builds a new DTBAdView whose
 * listener forwards load, failure, impression, click and close events to the AdBidder notify
 * methods. When the bid request succeeds, its rendering bundle is passed to that view. showIn then
 * attaches the view to a container, and destroyAd tears it down, with adView as the state these
 * calls share across threads.
 */
package ads.amazon;

import adunit.AdBidder;
import adunit.AdConfig;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import bid.BidInfo;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdBaseBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import ads.AdUnitHelper;
import com.optimobi.ads.admanager.log.AdLog;

import java.util.Map;

import core.AdContext;

import executor.AppExecutors;

public final class AmazonBannerAd extends AdBidder {

    /**
     * Holds the bidId of the latest loadAd so that the showIn log lines can name it.
     */
    public String adId = "";
    /**
     * Stays -1 until loadAd runs. The value 1001 selects the 320x50 size, and any other value,
     * including -1, selects 300x250.
     */
    public int adSize = -1;
    public DTBAdView adView;

    public AmazonBannerAd(AdConfig adConfig) {
        super(adConfig);
    }

    @Override
    public void loadAd(final String bidId, final int adSize, Map<String, Object> extras) {
        adId = bidId;
        this.adSize = adSize;
        // The request and view are built on the app scheduler's thread. adView is assigned there, so
        // showIn can still see null right after loadAd returns.
        AppExecutors.getInstance().getScheduler().execute(new Runnable() {
            @Override
            public void run() {
                final DTBAdRequest loader = new DTBAdRequest();
                // For example, adSize 1001 gives DTBAdSize(320, 50, bidId), and adSize 5 gives
                // DTBAdSize(300, 250, bidId); the bidId serves as the slot identifier in both
                // cases.
                if (adSize == 1001) {
                    loader.setSizes(new DTBAdSize(320, 50, bidId));
                } else {
                    loader.setSizes(new DTBAdSize(300, 250, bidId));
                }

                Context context = AdContext.getInstance().getContext();
                // A view from an earlier load is destroyed before it is replaced.
                if (adView != null) {
                    adView.destroy();
                }
                // Success is reported only from this listener, once the view has rendered the
                // fetched bundle. The bid response alone never calls notifyLoaded.
                adView = new DTBAdView(context, new DTBAdBaseBannerListener() {
                    @Override
                    public void onAdLoaded(View view) {
                        AdLog.d("third", "[amazon] [Banner] 加载成功，adId：" + bidId);
                        notifyLoaded();
                    }

                    @Override
                    public void onAdFailed(View view) {
                        AdLog.d("third", "[amazon] [Banner] 加载失败，adId：" + bidId + " code：" + 0 + " message：" + "failedToReceiveAd");
                        // This listener receives no error object, so it reports a fixed secondary
                        // code of 0 under the shared code -1001.
                        notifyLoadFailed(-1001, 0, "failedToReceiveAd");
                    }

                    @Override
                    public void onAdOpen(View view) {

                    }

                    @Override
                    public void onImpressionFired(View view) {
                        AdLog.d("third", "[amazon] [Banner] show成功，adId：" + bidId);
                        notifyAdShown();
                    }

                    @Override
                    public void onAdLeftApplication(View view) {

                    }

                    @Override
                    public void onAdClicked(View view) {
                        AdLog.d("third", "[amazon] [Banner] 点击，adId：" + bidId);
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdClosed(View view) {
                        AdLog.d("third", "[amazon] [Banner] 关闭，adId：" + bidId);
                        notifyAdClosed();
                    }
                });

                // The view must already exist when this callback fires, because onSuccess hands
                // the rendering bundle to adView.
                loader.loadAd(new DTBAdCallback() {
                    @Override
                    public void onFailure(AdError adError) {
                        AdLog.d("third", "[amazon] [Banner] 加载失败，adId：" + bidId + " code：" + adError.getCode() + " message：" + adError.getMessage());
                        // The secondary code is the ordinal of the SDK error-code enum, so the
                        // numbers follow that enum's declaration order.
                        notifyLoadFailed(-1001, adError.getCode().ordinal(), adError.getMessage());
                    }

                    @Override
                    public void onSuccess(DTBAdResponse dtbAdResponse) {
                        SDKUtilities.getPricePoint(dtbAdResponse);
                        Bundle data = dtbAdResponse.getRenderingBundle();
                        // Reading the field once means the null check and the fetchAd call see the
                        // same view, even if destroyAd clears the field in between.
                        DTBAdView view = adView;
                        if (view != null) {
                            view.fetchAd(data);
                        }
                    }
                });
            }
        });


    }

    @Override
    public boolean showIn(ViewGroup viewGroup) {
        AdLog.d("third", "[amazon] [Banner] 开始调用show，adId：" + adId);
        if (adView != null) {
            AdLog.d("third", "[amazon] [Banner] 开始show，adId：" + adId);
            // An Android View can have only one parent, so the view is detached from any earlier
            // container before addView; otherwise addView would throw.
            viewGroup.removeAllViews();
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            ViewGroup.LayoutParams lp;
            // The height follows the requested creative: 50dp for 1001 and 250dp otherwise. The
            // width always fills the container.
            if (adSize == 1001) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdUnitHelper.dpToPx(50));
            } else {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AdUnitHelper.dpToPx(250));
            }
            viewGroup.addView(adView,lp);
            // The method returns true whenever a view exists, whether or not onAdLoaded has fired
            // yet.
            return true;
        }

        return false;
    }

    @Override
    public void onBidResult(String token, int adSize, BidInfo bidInfo, @NonNull Map<String, Object> payload) {

    }

    @Override
    public void destroyAd() {
        // After this, showIn returns false until a later loadAd builds a new view.
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
