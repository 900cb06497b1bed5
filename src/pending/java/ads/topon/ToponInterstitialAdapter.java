/*
 * Connects a TopOn ATInterstitial to the AdAdapter callbacks. loadAd creates the interstitial
 * once, attaches a bidding-status listener and an ad listener, and then calls load on every call.
 * The listeners turn SDK events into notifyLoaded, notifyLoadFailed, notifyShown and the related
 * calls. A successful load registers the adId with the ToponPlatform that PlatformRegistry holds
 * under id 26. removeLoadedAdId2 removes that registration on show, on cleanup and before a load
 * when no ad is ready. For network id 4 the load price comes from reflection, then from
 * fallbackEcpm, then from NetworkUtils.priceInRange.
 */
package ads.topon;

import util.ActivityChecker;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.AdError;
import com.anythink.core.common.download.bm_2;
import com.anythink.interstitial.api.ATInterstitial;
import com.anythink.interstitial.api.ATInterstitialListener;
import com.anythink.network.admob.AdmobATInterstitialAdapter;
import com.optimobi.ads.adapter.topon.ToponPlatform;
import com.optimobi.ads.admanager.log.AdLog;

import app.dispatch2.AdAndCrashlyticsRunnable;
import adunit.AdAdapter;
import adunit.AdConfig;
import ads.AdPlatform;
import admanager.AdRemoteConfig;
import platform.PlatformRegistry;
import event.AdEvent;
import lifecycle.ActivityTracker;
import schedule.ScheduleUtils;
import core.AdContext;
import bid.BidInfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

public final class ToponInterstitialAdapter extends AdAdapter {
    /**
     * Created lazily by the first loadAd and reused by later loads; after clearInterstitial nulls
     * it, the next loadAd builds a new one with new listeners.
     */
    public ATInterstitial interstitial;
    /**
     * Set on every loadAd. Inside the listeners a bare adId is the parameter captured by the
     * loadAd call that created them, while addLoadedAdId and removeLoadedAdId2 read this field.
     */
    public String adId = "";
    /**
     * Stays -1 until a load resolves a network; the click and show callbacks use the
     * network-specific notify methods only when it is above -1.
     */
    public int networkId = -1;
    /**
     * Counts clicks since the last show; it is compared with the two remote click-close limits.
     */
    public int mClickCount = 0;
    /**
     * Delayed task scheduled when a network id 4 bid fills; onInterstitialAdLoaded cancels it if
     * that load arrives first.
     */
    public RunnableScheduledFuture<?> bidFilledTask;
    /**
     * Second price source for network id 4 loads, used when the reflected price is not positive;
     * this class only ever gives it its initial 0.
     */
    public double fallbackEcpm = 0;

    public ToponInterstitialAdapter(AdConfig adConfig) {
        super(adConfig, 1);
    }

    @Override
    public void loadAd(String adId, Map<String, Object> extra) {
        this.adId = adId;
        AdLog.d("third", "[Topon] [插页] 开始加载，adId：" + adId);
        Context context = AdContext.getInstance().getContext();
        // Listeners are attached only when the interstitial is created; later calls reuse them and
        // only recheck readiness before calling load.
        if (interstitial == null) {
            interstitial = new ATInterstitial(context, adId);
            boolean isAdReady = interstitial.isAdReady();
            // With no ready ad, any registration of this adId is dropped, so the loaded check in
            // onInterstitialAdLoaded does not reject the coming load with -2009.
            if (!isAdReady) {
                removeLoadedAdId2();
            }
            // 设置监听
            interstitial.setAdSourceStatusListener(new ATAdSourceStatusListener() {
                @Override
                public void onAdSourceBiddingAttempt(ATAdInfo atAdInfo) {
                    if (atAdInfo != null) {
                        AdLog.d("third", "[Topon] [插页] Source开始竞价，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId());
                    }
                }

                @Override
                public void onAdSourceBiddingFilled(ATAdInfo atAdInfo) {
                    if (atAdInfo != null) {
                        AdLog.d("third", "[Topon] [插页] Source竞价成功，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                        int networkFirmId = atAdInfo.getNetworkFirmId();
                        final int adNetworkId = NetworkUtils.toNetworkId(networkFirmId);
                        // Here this is the source-status listener, not the adapter; the runnable
                        // gets it, the ad info and 6, and runs 30 ms later unless the load
                        // callback cancels it first.
                        if (adNetworkId == 4) {
                            bidFilledTask = ScheduleUtils.schedule(new AdAndCrashlyticsRunnable(this, atAdInfo, 6), 30, TimeUnit.MILLISECONDS);
                        }
                    }
                }

                @Override
                public void onAdSourceBiddingFail(ATAdInfo atAdInfo, AdError adError) {
                    if (atAdInfo != null) {
                        AdLog.d("third", "[Topon] [插页] Source竞价失败，adId：" + adId + " atAdInfo:" + atAdInfo.getAdsourceId() + " ecpm:" + atAdInfo.getEcpm());
                        int networkFirmId = atAdInfo.getNetworkFirmId();
                        final int adNetworkId = NetworkUtils.toNetworkId(networkFirmId);
                        // Only a failed bid from network id 4 reaches notifyBidFailed; failed bids
                        // from other networks are only logged.
                        if (adNetworkId == 4) {
                            notifyBidFailed();
                        }
                    }
                }

                @Override
                public void onAdSourceAttempt(ATAdInfo atAdInfo) {

                }

                @Override
                public void onAdSourceLoadFilled(ATAdInfo atAdInfo) {

                }

                @Override
                public void onAdSourceLoadFail(ATAdInfo atAdInfo, AdError adError) {

                }
            });
            interstitial.setAdListener(new ATInterstitialListener() {
                @Override
                public void onInterstitialAdLoaded() {
                    // 加载成功
                    double ecpm = 0;
                    // checkAdStatus is called again at each step instead of being kept; when any
                    // link is null, ecpm stays 0.
                    if (interstitial != null && interstitial.checkAdStatus() != null && interstitial.checkAdStatus().getATTopAdInfo() != null) {
                        ATAdInfo atAdInfo = interstitial.checkAdStatus().getATTopAdInfo();
                        if (atAdInfo != null) {
                            networkId = NetworkUtils.toNetworkId(atAdInfo.getNetworkFirmId());
                            if (networkId == 4) {
                                if (bidFilledTask != null) {
                                    ScheduleUtils.cancel(bidFilledTask);
                                }
                                // 通过反射读取AdMob广告源的价格，失败时为0
                                double bidPrice = 0;
                                try {
                                    // Reads the declared field a of the ATAdInfo instance; if it
                                    // holds an AdmobATInterstitialAdapter, the double field K of
                                    // its bm_2 unit group is taken as the bid price.
                                    Field adapterField = atAdInfo.getClass().getDeclaredField("a");
                                    adapterField.setAccessible(true);
                                    Object adapter = adapterField.get(atAdInfo);
                                    if (adapter instanceof AdmobATInterstitialAdapter) {
                                        bm_2 unitGroupInfo = ((AdmobATInterstitialAdapter) adapter).getUnitGroupInfo();
                                        if (unitGroupInfo != null) {
                                            Field priceField = unitGroupInfo.getClass().getDeclaredField("K");
                                            priceField.setAccessible(true);
                                            bidPrice = priceField.getDouble(unitGroupInfo);
                                        }
                                    }
                                } catch (Throwable t) {
                                    t.printStackTrace();
                                }
                                ecpm = bidPrice;
                                // The !(x > 0) form treats NaN the same as zero or a negative.
                                // Example: reflection yields 0 and fallbackEcpm is 0, so the price
                                // becomes NetworkUtils.priceInRange(10.5, 100.5, placementId).
                                if (!(ecpm > 0)) {
                                    ecpm = fallbackEcpm;
                                    if (!(ecpm > 0)) {
                                        ecpm = NetworkUtils.priceInRange(10.5, 100.5, atAdInfo.getPlacementId());
                                    }
                                }
                            }
                        }
                    }
                    // The price is recorded before the platform and duplicate checks, so it stays
                    // set even when those checks then report a failure.
                    setLoadedPrice(ecpm);
                    AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(26);
                    // Platform 26 must resolve to a ToponPlatform, otherwise the load is reported
                    // as failed with -2006.
                    if (!(adPlatform instanceof ToponPlatform)) {
                        String msg = "load interstitial exception, platformId = 26error : adPlatform error adId : " + adId;
                        notifyLoadFailed(-2006, 0, msg);
                        return;
                    }
                    // A load for an adId the platform already marks as loaded is reported as -2009
                    // instead of as a success.
                    if (((ToponPlatform) adPlatform).hasLoadedAdId(adId)) {
                        String msg = "load interstitial exception, platformId = 26error : ad has loaded adId : " + adId;
                        notifyLoadFailed(-2009, 0, msg);
                        return;
                    }
                    if (interstitial != null && interstitial.checkAdStatus() != null && interstitial.checkAdStatus().getATTopAdInfo() != null) {
                        ATAdInfo atAdInfo = interstitial.checkAdStatus().getATTopAdInfo();
                        // 先检测是否是自定义广告
                        if (atAdInfo != null && NetworkUtils.isCustomAdapter(atAdInfo.getExtInfoMap())) {
                            // 自定义Adapter，强制失败
                            resetLoadState();
                            AdLog.d("third", "[Topon] [插页] 加载到自定义Adapter，强制失败，adId：" + adId);
                            notifyLoadFailed(3, 0, "load failed custom");
                            return;
                        }
                        AdPlatform platform = PlatformRegistry.getInstance().getPlatform(26);
                        if (platform instanceof ToponPlatform) {
                            ((ToponPlatform) platform).addLoadedAdId(ToponInterstitialAdapter.this.adId);
                        }
                        if (atAdInfo != null) {
                            networkId = NetworkUtils.toNetworkId(atAdInfo.getNetworkFirmId());
                        }
                        if (atAdInfo != null) {
                            // Networks flagged by usesLoadedPrice take the price computed above;
                            // every other network takes the SDK's own ecpm from the top ad info.
                            if (NetworkUtils.usesLoadedPrice(atAdInfo.getNetworkFirmId())) {
                                setEcpm(ecpm);
                            } else {
                                setEcpm(atAdInfo.getEcpm());
                            }
                        }
                        AdLog.d("third", "[Topon] [插页] 加载成功，adId：" + adId);
                        if (networkId > -1) {
                            notifyNetworkLoaded(networkId);
                        } else {
                            notifyLoaded();
                        }
                    } else {
                        // Reached when the top ad info cannot be read inside the loaded callback;
                        // it is then reported as a failure with -9999.
                        AdLog.d("third", "[Topon] [插页] 加载失败，adId：" + adId + " code：" + -9999 + " message：failedToReceiveAd");
                        notifyLoadFailed(-9999, 0, "failedToReceiveAd");
                    }
                }

                @Override
                public void onInterstitialAdLoadFail(AdError adError) {
                    // 加载失败
                    setLoadedPrice(0);
                    int code = -100;
                    String message = "failedToReceiveAd";
                    if (adError != null) {
                        String adCode = adError.getCode();
                        message = adError.getDesc();
                        try {
                            // A null or non-numeric code keeps the default -100. Every load
                            // failure is passed on under -1001, with the SDK code as the second
                            // value.
                            code = Integer.parseInt(adCode);
                        } catch (Exception ignored) {

                        }
                    }
                    AdLog.d("third", "[Topon] [插页] 加载失败，adId：" + adId + " code：" + code + " message：" + message);
                    notifyLoadFailed(-1001, code, message);
                }

                @Override
                public void onInterstitialAdClicked(ATAdInfo atAdInfo) {
                    // 点击
                    AdLog.d("third", "[Topon] [插页] 点击，adId：" + adId);
                    if (networkId > -1) {
                        notifyNetworkClicked(networkId);
                    } else {
                        notifyClicked();
                    }
                    // The counter is raised after the click is reported, so the limit check
                    // includes this click. Example: with a limit of 2, the second click after a
                    // show finishes the matched ad activity.
                    mClickCount++;
                    int times = AdRemoteConfig.getInstance().getAdmobClickCloseLimit();
                    // A limit of 0 or less turns closing off; the top activity is finished only if
                    // ActivityChecker matches it to the AdMob ad activity and it is not already
                    // finishing.
                    if (times > 0 && mClickCount >= times) {
                        Activity activity = ActivityTracker.Holder.INSTANCE.getTopActivity();
                        if (activity != null && ActivityChecker.isFrom(activity, "com.google.android.gms.ads.AdActivity") && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                    int facebookTime = AdRemoteConfig.getInstance().getFacebookClickCloseLimit();
                    // The same rule with a separate limit for activities matched to
                    // com.facebook.ads; both limits share one counter.
                    if (facebookTime > 0 && mClickCount >= facebookTime) {
                        Activity activity = ActivityTracker.Holder.INSTANCE.getTopActivity();
                        if (activity != null && ActivityChecker.isFrom(activity, "com.facebook.ads") && !activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }

                @Override
                public void onInterstitialAdShow(ATAdInfo atAdInfo) {
                    // 展示
                    AdLog.d("third", "[Topon] [插页] show成功，adId：" + adId);
                    if (networkId > -1) {
                        notifyNetworkShown(networkId);
                        // For network id 4 a show also reports an AdEvent built from the ad info
                        // with 2.
                        if (networkId == 4) {
                            AdEvent adEvent = NetworkUtils.createAdEvent(atAdInfo, 2);
                            reportAdEvent(adEvent);
                        }
                    } else {
                        notifyShown();
                    }
                }

                @Override
                public void onInterstitialAdClose(ATAdInfo atAdInfo) {
                    AdLog.d("third", "[Topon] [插页] 关闭，adId：" + adId);
                    // The close event carries no network id and does not clear any state.
                    notifyClosed();
                }

                @Override
                public void onInterstitialAdVideoStart(ATAdInfo atAdInfo) {

                }

                @Override
                public void onInterstitialAdVideoEnd(ATAdInfo atAdInfo) {

                }

                @Override
                public void onInterstitialAdVideoError(AdError adError) {
                    // Video errors are reported as show failures under -4002, with the parsed SDK
                    // code or -100.
                    int code = -100;
                    String message = "";
                    if (adError != null) {
                        message = adError.getDesc();
                        String adCode = adError.getCode();
                        try {
                            code = Integer.parseInt(adCode);
                        } catch (Exception ignored) {

                        }
                    }
                    AdLog.d("third", "[Topon] [插页] show失败，adId：" + adId + " code：" + code + " message：" + message);
                    notifyShowFailed(-4002, code, message);
                }
            });
        } else {
            boolean isAdReady = interstitial.isAdReady();
            if (!isAdReady) {
                removeLoadedAdId2();
            }
        }

        interstitial.load();
    }

    @Override
    public void onExtraEvent(String s, BidInfo bidInfo) {

    }

    @Override
    public boolean show(@Nullable Activity activity) {
        // Load state and the platform registration are cleared before showing, so the same adId
        // can load again while this ad is on screen; the click counter also restarts.
        resetLoadState();
        removeLoadedAdId2();
        AdLog.d("third", "[Topon] [插页] 开始调用show，adId：" + adId);
        mClickCount = 0;
        // Returns false without showing when no interstitial exists or the SDK has no ready ad.
        if (interstitial != null && interstitial.isAdReady()) {
            AdLog.d("third", "[Topon] [插页] 开始show，adId：" + adId);
            interstitial.show(activity);
            return true;
        }
        return false;
    }

    @Override
    public void clearInterstitial() {
        // The next loadAd then creates a new ATInterstitial; the platform registration is left as
        // it is here.
        interstitial = null;
    }

    @Override
    public void cleanup() {
        // Clears the same state as show does, without displaying anything.
        resetLoadState();
        removeLoadedAdId2();
    }

    public void removeLoadedAdId2() {
        // Does nothing when platform 26 is missing or is not a ToponPlatform.
        AdPlatform platform = PlatformRegistry.getInstance().getPlatform(26);
        if (platform instanceof ToponPlatform) {
            ((ToponPlatform) platform).removeLoadedAdId(adId);
        }
    }

    @Override
    public boolean finishAdActivity() {
        Activity activity = ActivityTracker.Holder.INSTANCE.getTopActivity();
        if (activity != null) {
            // Finishes the top activity only when ActivityChecker matches it to one of these four
            // SDK names and it is not already finishing; the return value says whether finish was
            // called.
            if (ActivityChecker.isFrom(activity, "com.google.android.gms.ads.AdActivity") || ActivityChecker.isFrom(activity, "com.facebook.ads") || ActivityChecker.isFrom(activity, "com.mbridge.msdk") || ActivityChecker.isFrom(activity, "sg.bigo.ads.")) {
                if (!activity.isFinishing()) {
                    activity.finish();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isAdUnavailable() {
        // Unavailable both when no interstitial exists yet and when the SDK reports no ready ad.
        if (interstitial != null) {
            return !interstitial.isAdReady();
        }
        return true;
    }
}
