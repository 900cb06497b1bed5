/*
 * Wraps a Bigo splash ad as an AdAdapter. load builds a request from the slot id plus the app name
 * and, when set, the app logo held in AdContext. The loader callback stores the SplashAd and
 * records a bid price above 1e-10; when extraMap carried ad info, it attaches a bidding BidInfo
 * backed by a BigoSplashBidNotifier. show needs both an activity and a loaded ad: it maps Bigo's
 * interaction callbacks onto the base-class events and posts the show to the main thread.
 * dismissIfShowing finishes a front Bigo activity, and release destroys the ad and clears the
 * field.
 */
package app.ads.bigo;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bid.BidInfo;
import util.ActivityChecker;
import core.AdContext;
import adunit.AdAdapter;
import adunit.AdConfig;
import lifecycle.ActivityStack;
import thread.MainExecutor;

import com.optimobi.ads.ad.data.OptAdInfoInner;
import com.optimobi.ads.admanager.log.AdLog;

import java.util.Map;

import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public final class BigoSplashAd extends AdAdapter {

    /**
     * Holds the same value that the constructor passes to the base class.
     */
    public static final int adTypeId=0;

    /**
     * Null until a load succeeds and again after release, which makes show return false.
     */
    public SplashAd splashAd;
    public String adId="";

    public BigoSplashAd(AdConfig placement) {
        super(placement,0);
    }

    /**
     * Left empty; auction outcomes go to Bigo through the notifier attached in load.
     */
    @Override
    public final void onBidResult(String adId, BidInfo bidInfo) {

    }

    /**
     * 加载广告
     * @param adId          加载广告id
     */
    @Override
    public final void load(int memoryLevel, String adId, Map<String, Object> extraMap) {
        this.adId = adId;
        AdLog.d("third","[Bigo] [开屏] 开始加载，adId："+adId);
        OptAdInfoInner optAdInfo = null;
        // Optional ad info: a null map or a value that fails the cast leaves it null, which only
        // skips the BidInfo.
        try {
            if (extraMap != null) {
                optAdInfo = (OptAdInfoInner) extraMap.get("arg_ad_data_info");
            }
        }catch (Exception e){}

        // Branding comes from the shared AdContext. A logo value above -1 is added to the request,
        // while -1 or lower sends only the slot id and app name. For example, appLogo -1 takes the
        // second branch.
        int adLogo = AdContext.get().appLogo;
        String adName = AdContext.get().appName;
        SplashAdRequest adRequest;
        if (adLogo>-1){
            adRequest = new SplashAdRequest.Builder()
                    .withSlotId(adId)
                    .withAppLogo(adLogo)
                    .withAppName(adName)
                    .build();
        }else {
            adRequest = new SplashAdRequest.Builder()
                    .withSlotId(adId)
                    .withAppName(adName)
                    .build();
        }

        OptAdInfoInner finalOptAdInfo = optAdInfo;
        SplashAdLoader splashAdLoader = new SplashAdLoader.Builder().withAdLoadListener(new AdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull Ad ad) {
                SplashAd splashAd = (SplashAd) ad;
                AdLog.d("third","[Bigo] [开屏] 加载成功，adId："+adId);
                if (splashAd != null && splashAd.getBid() != null) {
                    double price = splashAd.getBid().getPrice();
                    // A price of 0.8 is recorded and, when ad info is present, wrapped in a USD
                    // BidInfo. A price of 0.0 leaves both untouched.
                    if (!(price < 1e-10)) {
                        BigoSplashAd.this.setBidPrice(price);
                        if (finalOptAdInfo != null) {
                            BidInfo bidInfo = new BidInfo(price, "USD", "", new BigoSplashBidNotifier(splashAd));
                            bidInfo.bidding = true;
                            finalOptAdInfo.setBidInfo(bidInfo);
                        }
                    }
                }
                // The ad is stored and onLoaded is raised even if no price was recorded.
                BigoSplashAd.this.splashAd=splashAd;
                BigoSplashAd.this.onLoaded();
            }

            @Override
            public void onError(@NonNull AdError adError) {
                int code = adError.getCode();
                AdLog.d("third","[Bigo] [开屏] 加载失败，adId："+adId+" code："+code+" message："+adError.getMessage());
                // Load failures use the fixed code -1001 plus Bigo's code and message.
                BigoSplashAd.this.onLoadError(-1001
                        ,code, adError.getMessage());
            }
        }).build();
        splashAdLoader.loadAd(adRequest);
    }


    @Override
    public final boolean show(@Nullable Activity activity){
        AdLog.d("third","[Bigo] [开屏] 开始调用show，adId："+adId);
        // A null activity or a missing ad each returns false before any listener is attached.
        if (activity==null) return false;
        SplashAd ad = this.splashAd;
        if (ad==null) return false;
        // The listener is replaced on every show. An impression raises both onImpression and
        // onShown, and closing raises onClose.
        ad.setAdInteractionListener(new SplashAdInteractionListener() {
            @Override
            public void onAdClosed() {
                AdLog.d("third","[Bigo] [开屏] 关闭，adId："+adId);
                BigoSplashAd.this.onClose();
            }
            @Override
            public void onAdClicked() {
                AdLog.d("third","[Bigo] [开屏] 点击，adId："+adId);
                BigoSplashAd.this.onClick();
            }
            @Override
            public void onAdImpression() {
                AdLog.d("third","[Bigo] [开屏] show成功，adId："+adId);
                BigoSplashAd.this.onImpression();
                BigoSplashAd.this.onShown();
            }
            @Override
            public void onAdOpened() {

            }

            // Skip and finish are only logged; no base-class event is raised for them.
            @Override
            public void onAdSkipped() {
                AdLog.d("third","[Bigo] [开屏] Skip，adId："+adId);
            }

            @Override
            public void onAdFinished() {
                AdLog.d("third","[Bigo] [开屏] Finish，adId："+adId);
            }

            @Override
            public void onAdError(@NonNull AdError adError) {
                int code = adError.getCode();
                AdLog.d("third","[Bigo] [开屏] show失败，adId："+adId+" code："+code+" message："+adError.getMessage());
                // Show errors are reported as -4002, with "b | " prefixed to Bigo's message.
                BigoSplashAd.this.onShowError(-4002,code,"b | "+adError.getMessage());
            }
        });
        if (splashAd != null){
            AdLog.d("third","[Bigo] [开屏] 开始show，adId："+adId);
            // True means the show was queued on the main thread. Any failure after that arrives
            // through onAdError.
            MainExecutor.instance().post(new Runnable() {
                @Override
                public void run() {
                    splashAd.show();
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public final boolean dismissIfShowing() {
        // Only the top activity is examined. It is finished, and onClose is reported, only when
        // its check against "sg.bigo.ads." succeeds and it is not already finishing.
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
        // Destroys the ad through a local copy, then clears the field so a later show returns
        // false.
        Ad ad = splashAd;
        if (ad!=null){
            ad.destroy();
            splashAd = null;
        }
    }
}
