/*
 * Wraps a Bigo interstitial as an AdAdapter. load requests an ad for the slot id. The loader
 * callback stores the InterstitialAd and records a bid price above 1e-10; if extraMap carried ad
 * info, it also attaches a bidding BidInfo backed by a BigoInterstitialBidNotifier. show works
 * only after a successful load: it routes Bigo's interaction callbacks to the base-class events
 * and posts the actual show to the main thread. dismissIfShowing finishes a Bigo activity that is
 * in front, and release destroys the ad and clears the field.
 */
package app.ads.bigo;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bid.BidInfo;
import util.ActivityChecker;
import adunit.AdAdapter;
import adunit.AdConfig;
import lifecycle.ActivityStack;
import thread.MainExecutor;

import com.optimobi.ads.ad.data.OptAdInfoInner;
import com.optimobi.ads.admanager.log.AdLog;

import java.util.Map;

import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

public final class BigoInterstitialAd extends AdAdapter {

    public final String tag = BigoInterstitialAd.class.getSimpleName();

    /**
     * Null until onAdLoaded runs, and null again after release; show checks it before doing
     * anything else.
     */
    public InterstitialAd interstitialAd;
    public String adId="";

    public BigoInterstitialAd(AdConfig placement) {
        super(placement,1);
    }

    /**
     * Left empty; win and loss reach Bigo through the notifier in the BidInfo attached by load.
     */
    @Override
    public final void onInterstitialBidResult(String adId, BidInfo bidInfo) {

    }

   /**
     * 加载广告
     * @param adId          加载广告id
     */
    @Override
    public final void load(String adId, Map<String, Object> extraMap) {
        this.adId = adId;
        AdLog.d("third","[Bigo] [插页] 开始加载，adId："+adId);
        OptAdInfoInner optAdInfo = null;
        // The ad info is optional: either a null map or a failed cast leaves it null, which only
        // skips attaching the BidInfo.
        try {
            if (extraMap != null) {
                optAdInfo = (OptAdInfoInner) extraMap.get("arg_ad_data_info");
            }
        }catch (Exception e){}
        InterstitialAdRequest adRequest = new InterstitialAdRequest.Builder()
                .withSlotId(adId)
                .build();
        OptAdInfoInner finalOptAdInfo = optAdInfo;
        InterstitialAdLoader interstitialAdLoader = new InterstitialAdLoader.Builder().withAdLoadListener(new AdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull Ad ad) {
                InterstitialAd interstitialAd = (InterstitialAd) ad;
                AdLog.d("third","[Bigo] [插页] 加载成功，adId："+adId);
                if (interstitialAd != null && interstitialAd.getBid() != null) {
                    double price = interstitialAd.getBid().getPrice();
                    // A price of 1.2 is recorded through setBidPrice and, when ad info is present,
                    // wrapped in a USD BidInfo. A price of 0.0 records nothing and attaches no
                    // notifier.
                    if (!(price < 1e-10)) {
                        BigoInterstitialAd.this.setBidPrice(price);
                        if (finalOptAdInfo != null) {
                            BidInfo bidInfo = new BidInfo(price, "USD", "", new BigoInterstitialBidNotifier(interstitialAd));
                            bidInfo.bidding = true;
                            finalOptAdInfo.setBidInfo(bidInfo);
                        }
                    }
                }
                // The ad is stored and reported as loaded whether or not a price was recorded.
                BigoInterstitialAd.this.interstitialAd = interstitialAd;
                BigoInterstitialAd.this.onLoaded();
            }

            @Override
            public void onError(@NonNull AdError adError) {
                int code = adError.getCode();
                AdLog.d("third","[Bigo] [插页] 加载失败，adId："+adId
                        +" code："+adError.getCode()+" message："+adError.getMessage());
                // Load failures always use the fixed code -1001 plus Bigo's code and message.
                BigoInterstitialAd.this.onLoadError(-1001
                ,code, adError.getMessage());
            }
        }).build();
        interstitialAdLoader.loadAd(adRequest);
    }

    @Override
    public final boolean show(@Nullable Activity activity) {
        AdLog.d("third","[Bigo] [插页] 开始调用show，adId："+adId);
        if (interstitialAd == null) return false;
        // The listener is replaced on every show. An impression raises both onImpression and
        // onShown; onAdOpened raises nothing, and errors are reported as -4002 with the tag
        // prefixed to Bigo's message.
        interstitialAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdClosed() {
                AdLog.d("third","[Bigo] [插页] 关闭，adId："+adId);
                BigoInterstitialAd.this.onClose();
            }
            @Override
            public void onAdClicked() {
                AdLog.d("third","[Bigo] [插页] 点击，adId："+adId);
                BigoInterstitialAd.this.onClick();
            }
            @Override
            public void onAdImpression() {
                AdLog.d("third","[Bigo] [插页] show成功，adId："+adId);
                BigoInterstitialAd.this.onImpression();
                BigoInterstitialAd.this.onShown();
            }
            @Override
            public void onAdOpened() {

            }
            @Override
            public void onAdError(@NonNull AdError adError) {
                int code = adError.getCode();
                AdLog.d("third","[Bigo] [开屏] show失败，adId："+adId+" code："+code+" message："+adError.getMessage());
                BigoInterstitialAd.this.onShowError(-4002,code,tag+" | "+adError.getMessage());
            }
        });
        if (interstitialAd != null){
            AdLog.d("third","[Bigo] [插页] 开始show，adId："+adId);
            // True means the show was queued on the main thread, not that it was displayed.
            // Display failures arrive later through onAdError.
            MainExecutor.instance().post(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.show();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public final boolean dismissIfShowing() {
        // Works on whatever activity is on top. Only an activity whose check against
        // "sg.bigo.ads." succeeds, and which is not already finishing, is finished; onClose is
        // then reported directly here.
        Activity activity = ActivityStack.Holder.INSTANCE.current();
        if (activity == null
                || !ActivityChecker.matches(activity,"sg.bigo.ads.")
                || activity.isFinishing()) return false;
        activity.finish();
        this.onClose();
        return true;
    }

    @Override
    public final void release() {
        // Reads the field into a local before destroying it. Nulling the field afterwards makes a
        // later show return false instead of reaching a destroyed ad.
        Ad ad = interstitialAd;
        if (ad!=null){
            ad.destroy();
            interstitialAd = null;
        }
    }

}
