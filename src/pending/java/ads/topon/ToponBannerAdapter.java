/*
 * Adapts the TopOn (AnyThink SDK) banner to the AdBidder lifecycle. loadAd builds an ATBannerView
 * sized to the screen width, attaches a source-status listener and a banner listener, and starts
 * the SDK load. Those listeners turn SDK events into callLoaded, callLoadFailed, callShow,
 * callClick and callClose calls, plus bid-price and revenue reports. Callbacks share state through
 * public fields: networkFirmId is set when a load completes and read by the show and click
 * callbacks, and refreshFuture is set when bidding fills and cancelled when the load completes.
 * Each loaded placement id is registered with the platform under id 26, so a second load of the
 * same id fails; showAd, destroyAd and loadAd release that registration.
 */
package ads.topon;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerExListener;
import com.anythink.banner.api.ATBannerView;
import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATNetworkConfirmInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.common.download.bm_2;
import com.anythink.network.admob.AdmobATBannerAdapter;
import com.optimobi.ads.adapter.topon.ToponPlatform;
import com.optimobi.ads.admanager.log.AdLog;

import ads.AdBidListener;
import adunit.AdBidder;
import adunit.AdConfig;
import ads.AdPlatform;
import core.AdContext;
import bid.BidInfo;
import app.callback.ViewDispatchRunnable;
import dispatch.InfoDispatchRunnable;
import platform.PlatformRegistry;
import schedule.ScheduleUtils;
import text.StringBuilderUtils;
import app.newssearch.UiExecutor;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * This holds one banner view per adapter. loadAd destroys the previous bannerView before
 * replacing it.
 */
public final class ToponBannerAdapter extends AdBidder {
    /**
     * Placement id of the latest loadAd call. releaseLoadedAdId and the loaded-id registration
     * both use this field, so it must be set before either runs.
     */
    public String adId = "";
    public ATBannerView bannerView;
    /**
     * Screen width divided by the ratio chosen in loadAd. For example, a 1080-pixel-wide screen
     * gives 1080 / 6.4 = 168 for most ad types and 1080 / 1.2 = 900 for type 1002.
     */
    public int adaptiveHeight = 0;
    /**
     * Platform id mapped from the winning source's network firm id. A value of -1 means unknown,
     * and then the show and click callbacks use callShow and callClick without a network. It is
     * only written in onBannerLoaded, so it keeps its value from the previous load until the next
     * load completes.
     */
    public int networkFirmId = -1;
    /**
     * Used as the ecpm when reflection yields no positive value. This class only reads it, so it
     * stays 0.0 unless it is assigned from outside.
     */
    public double fallbackEcpm = 0.0;
    /**
     * Handle for the task scheduled 30 ms after a platform-4 source wins bidding. onBannerLoaded
     * cancels it when the loaded winner also maps to platform 4.
     */
    public RunnableScheduledFuture<?> refreshFuture;

    public ToponBannerAdapter(AdConfig adConfig) {
        super(adConfig);
    }

    @Override
    public boolean showAd(ViewGroup viewGroup) {
        // Stops the load timeout and releases this placement id from the loaded set before
        // showing. The view is attached later on the UI executor by ViewDispatchRunnable with code
        // 5, so returning true only means a view existed, not that it is already on screen.
        this.cancelTimeout();
        this.releaseLoadedAdId();
        AdLog.d("third", new StringBuilder()
                .append("[Topon] [Banner] \u5f00\u59cb\u8c03\u7528show\uff0cadId\uff1a").append(this.adId).toString());
        if (this.bannerView != null) {
            AdLog.d("third",
                    new StringBuilder("[Topon] [Banner] \u5f00\u59cbshow\uff0cadId\uff1a").append(this.adId)
                    .toString());
            UiExecutor.getInstance().execute(new ViewDispatchRunnable(this, viewGroup, 5));
            return true;
        }
        return false;
    }

    @Override
    public void destroyAd() {
        // bannerView is destroyed and dropped here; clearBannerView only drops it.
        this.cancelTimeout();
        this.releaseLoadedAdId();
        if (this.bannerView != null) {
            this.bannerView.destroy();
            this.bannerView = null;
        }
    }

    @Override
    public boolean isAdNotReady() {
        // Both checkAdStatus calls must return non-null and the second must report ready for this
        // to return false. An absent view counts as not ready.
        return this.bannerView == null || this.bannerView.checkAdStatus() == null || !this.bannerView.checkAdStatus().isReady();
    }

    @Override
    public void loadAdWithListener(String adUnitId, int adType, BidInfo bidInfo, Map<String, Object> map) {
    }

    @Override
    public void loadAd(String adUnitId, int adType, Map<String, Object> map) {
        // adId is assigned first so that releaseLoadedAdId near the end of this method targets the
        // new id, not the previous one.
        this.adId = adUnitId;
        Context context = AdContext.getInstance().getContext();
        AdLog.d("third", "[Topon] [Banner] \u5f00\u59cb\u52a0\u8f7d\uff0cadId\uff1a" + adUnitId);
        // Width-to-height ratio used for adaptiveHeight: 6.4 by default and 1.2 when adType is
        // 1002.
        float width = (float) 6.4;
        if (adType == 1002) {
            width = (float) 1.2;
        }
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // 以当前屏宽为准
        this.adaptiveHeight = (int) (((float) widthPixels) / width);

        if (this.bannerView != null) {
            this.bannerView.destroy();
        }
        // The field is switched to the new view before any listener is attached, so callbacks that
        // read bannerView see this view rather than the destroyed one.
        ATBannerView newBannerView = new ATBannerView(context);
        this.bannerView = newBannerView;
        newBannerView.setPlacementId(adUnitId);
        // -2 is LayoutParams.WRAP_CONTENT, so the view spans the full screen width and takes its
        // height from the content.
        newBannerView.setLayoutParams(new FrameLayout.LayoutParams(widthPixels, -2));
        HashMap<String, Object> hashMap = new HashMap<>();
        // Local extras passed to the SDK: type 0 and orientation 0 at the current screen width in
        // pixels.
        hashMap.put("adaptive_type", 0);
        hashMap.put("adaptive_orientation", 0);
        hashMap.put("adaptive_width", widthPixels);
        newBannerView.setLocalExtra(hashMap);
        // Only the bidding events below do any work; the attempt and load callbacks are no-ops.
        newBannerView.setAdSourceStatusListener(new ATAdSourceStatusListener() {
            @Override
            public void onAdSourceAttempt(ATAdInfo adInfo) {
            }

            @Override
            public void onAdSourceBiddingAttempt(ATAdInfo adInfo) {
                if (adInfo != null) {
                    AdLog.d("third",
                            new StringBuilder("[Topon] [Banner] Source\u5f00\u59cb\u7ade\u4ef7\uff0cadId\uff1a")
                            .append(adUnitId).append(" atAdInfo:").append(adInfo.getAdsourceId()).toString());
                }
            }

            @Override
            public void onAdSourceBiddingFail(ATAdInfo adInfo, AdError adError) {
                if (adInfo != null) {
                    AdLog.d("third",
                            new StringBuilder("[Topon] [Banner] Source\u7ade\u4ef7\u5931\u8d25\uff0cadId\uff1a")
                            .append(adUnitId).append(" atAdInfo:").append(adInfo.getAdsourceId()).append(" ecpm:")
                            .append(adInfo.getEcpm()).toString());
                    // Only a source that maps to platform id 4 triggers notifyBidFailed. Failing
                    // sources on other platforms are only logged.
                    if (NetworkUtils.toPlatformId(adInfo.getNetworkFirmId()) == 4) {
                        ToponBannerAdapter.this.notifyBidFailed();
                    }
                }
            }

            @Override
            public void onAdSourceBiddingFilled(ATAdInfo adInfo) {
                if (adInfo != null) {
                    AdLog.d("third",
                            new StringBuilder("[Topon] [Banner] Source\u7ade\u4ef7\u6210\u529f\uff0cadId\uff1a")
                            .append(adUnitId).append(" atAdInfo:").append(adInfo.getAdsourceId()).append(" ecpm:")
                            .append(adInfo.getEcpm()).toString());
                    if (NetworkUtils.toPlatformId(adInfo.getNetworkFirmId()) == 4) {
                        // Runs InfoDispatchRunnable with code 6 after 30 ms. Each bidding fill
                        // replaces the stored handle, and onBannerLoaded cancels the current one
                        // when the winner is platform 4.
                        ToponBannerAdapter.this.refreshFuture = ScheduleUtils.schedule(new InfoDispatchRunnable(this, adInfo, 6), 30L, TimeUnit.MILLISECONDS);
                    }
                }
            }

            @Override
            public void onAdSourceLoadFail(ATAdInfo adInfo, AdError adError) {
            }

            @Override
            public void onAdSourceLoadFilled(ATAdInfo adInfo) {
            }
        });
        newBannerView.setBannerAdListener(new ATBannerExListener() {

            @Override
            public void onBannerAutoRefreshed(ATAdInfo adInfo) {
                AdLog.d("third", new StringBuilder("[Topon] [Banner] show\u6210\u529f\uff0cadId\uff1a").append(
                        adUnitId).toString());
                // An auto-refresh is reported like a first show. With a known network, the show is
                // reported with its id, and platform 4 also reports revenue built from adInfo with
                // type 1.
                if (ToponBannerAdapter.this.networkFirmId > -1) {
                    ToponBannerAdapter.this.callShowWithNetwork(ToponBannerAdapter.this.networkFirmId);
                    if (ToponBannerAdapter.this.networkFirmId == 4) {
                        ToponBannerAdapter.this.reportRevenue(NetworkUtils.toRevenueInfo(adInfo, 1));
                        return;
                    }
                    return;
                }
                ToponBannerAdapter.this.callShow();
            }

            @Override
            public void onDeeplinkCallback(boolean refresh, ATAdInfo adInfo, boolean success) {
            }

            @Override
            public void onDownloadConfirm(Context context, ATAdInfo adInfo, ATNetworkConfirmInfo confirmInfo) {
            }

            @Override
            public void onBannerAutoRefreshFail(AdError adError) {
            }

            @Override
            public void onBannerShow(ATAdInfo adInfo) {
                AdLog.d("third", new StringBuilder("[Topon] [Banner] show\u6210\u529f\uff0cadId\uff1a").append(
                        adUnitId).toString());
                // Same branching as onBannerAutoRefreshed: callShow is used only when
                // networkFirmId is still -1.
                if (ToponBannerAdapter.this.networkFirmId > -1) {
                    ToponBannerAdapter.this.callShowWithNetwork(ToponBannerAdapter.this.networkFirmId);
                    if (ToponBannerAdapter.this.networkFirmId == 4) {
                        ToponBannerAdapter.this.reportRevenue(NetworkUtils.toRevenueInfo(adInfo, 1));
                        return;
                    }
                    return;
                }
                ToponBannerAdapter.this.callShow();
            }

            @Override
            public void onBannerLoaded() {
                // ecpm stays 0.0 unless the top ad maps to platform 4. The value is reported as
                // the bid price on every path below, including the failure branches.
                double ecpm = 0.0;
                ATBannerView currentView = ToponBannerAdapter.this.bannerView;
                if (currentView != null && currentView.checkAdStatus() != null && ToponBannerAdapter.this.bannerView.checkAdStatus().getATTopAdInfo() != null) {
                    ATAdInfo topAdInfo = ToponBannerAdapter.this.bannerView.checkAdStatus().getATTopAdInfo();
                    if (topAdInfo != null) {
                        ToponBannerAdapter.this.networkFirmId = NetworkUtils.toPlatformId(topAdInfo.getNetworkFirmId());
                        if (ToponBannerAdapter.this.networkFirmId == 4) {
                            // A platform-4 ad has now loaded, so the task scheduled when bidding
                            // filled is cancelled before it can run.
                            RunnableScheduledFuture<?> runnableScheduledFuture = ToponBannerAdapter.this.refreshFuture;
                            if (runnableScheduledFuture != null) {
                                ScheduleUtils.cancel(runnableScheduledFuture);
                            }
                            // AdMob keeps its bid price in the unit group info, which is only reachable by reflection
                            double reflectedEcpm = 0.0;
                            try {
                                // Reads private field "a" of the ad info, expecting the AdMob
                                // adapter, then reads private field "K" of its unit group info as
                                // a double. A missing field, an access error or a wrong type lands
                                // in the catch and leaves reflectedEcpm at 0.0.
                                Field declaredField = topAdInfo.getClass().getDeclaredField("a");
                                declaredField.setAccessible(true);
                                Object obj = declaredField.get(topAdInfo);
                                if (obj instanceof AdmobATBannerAdapter) {
                                    bm_2 unitGroupInfo = ((AdmobATBannerAdapter) obj).getUnitGroupInfo();
                                    if (unitGroupInfo != null) {
                                        Field declaredField2 = unitGroupInfo.getClass().getDeclaredField("K");
                                        declaredField2.setAccessible(true);
                                        reflectedEcpm = declaredField2.getDouble(unitGroupInfo);
                                    }
                                }
                            } catch (Throwable th) {
                                AdLog.d("third",
                                        "[Topon] [***] \u8ba1\u7b97ecpm2\u5f02\u5e38\uff1a" + th.getMessage() + " ***");
                                th.printStackTrace();
                            }
                            ecpm = reflectedEcpm;
                            // The negated form also treats NaN as missing, not only zero and
                            // negative values. The fallback order is fallbackEcpm if positive,
                            // otherwise NetworkUtils.randomEcpm between 2.5 and 20.5, keyed on the
                            // placement id.
                            if (!(ecpm > 0.0)) {
                                double fallback = ToponBannerAdapter.this.fallbackEcpm;
                                if (fallback > 0.0) {
                                    ecpm = fallback;
                                } else {
                                    ecpm = NetworkUtils.randomEcpm(2.5d, 20.5d, topAdInfo.getPlacementId());
                                }
                            }
                        }
                    }
                }
                ToponBannerAdapter.this.reportBidPrice(ecpm);
                // Platform 26 must resolve to a ToponPlatform; otherwise the load fails with code
                // -2006 after the bid price has already been reported.
                AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(26);
                ToponPlatform toponPlatform = adPlatform instanceof ToponPlatform ? (ToponPlatform) adPlatform : null;
                if (toponPlatform == null) {
                    ToponBannerAdapter.this.callLoadFailed(-2006, 0, "load interstitial exception, platformId = 26error : adPlatform error adId : " + adUnitId);
                    return;
                }
                // If this placement id is already registered as loaded, the load fails with code
                // -2009 and nothing is registered a second time.
                if (toponPlatform.hasLoadedAdId(adUnitId)) {
                    ToponBannerAdapter.this.callLoadFailed(-2009, 0, "load interstitial exception, platformId = 26error : ad has loaded adId : " + adUnitId);
                    return;
                }
                ATBannerView loadedView = ToponBannerAdapter.this.bannerView;
                if (loadedView != null && loadedView.checkAdStatus() != null && ToponBannerAdapter.this.bannerView.checkAdStatus().getATTopAdInfo() != null) {
                    ATAdInfo topAdInfo = ToponBannerAdapter.this.bannerView.checkAdStatus().getATTopAdInfo();
                    // A top ad that NetworkUtils.isCustomAdapter flags from its extra info is
                    // rejected: the timeout is cancelled and the load fails with code 3, without
                    // registering the id.
                    if (topAdInfo != null && NetworkUtils.isCustomAdapter(topAdInfo.getExtInfoMap())) {
                        ToponBannerAdapter.this.cancelTimeout();
                        AdLog.d("third", new StringBuilder()
                                .append("[Topon] [Banner] \u52a0\u8f7d\u5230\u81ea\u5b9a\u4e49Adapter\uff0c\u5f3a\u5236\u5931\u8d25\uff0cadId\uff1a").append(
                                adUnitId).toString());
                        ToponBannerAdapter.this.callLoadFailed(3, 0, "load failed custom");
                        return;
                    }
                    ToponBannerAdapter toponBannerAdapter = ToponBannerAdapter.this;
                    AdPlatform adPlatform2 = PlatformRegistry.getInstance().getPlatform(26);
                    ToponPlatform toponPlatform2 = adPlatform2 instanceof ToponPlatform ? (ToponPlatform) adPlatform2 : null;
                    if (toponPlatform2 != null) {
                        // Registration uses the adId field, not the captured adUnitId. The two
                        // differ only if loadAd was called again before this callback ran.
                        toponPlatform2.addLoadedAdId(toponBannerAdapter.adId);
                    }
                    if (topAdInfo != null) {
                        ToponBannerAdapter.this.networkFirmId = NetworkUtils.toPlatformId(topAdInfo.getNetworkFirmId());
                    }
                    AdBidListener adBidListener = ToponBannerAdapter.this;
                    if (topAdInfo != null) {
                        // Firm ids flagged by usesComputedEcpm take the ecpm computed above; all
                        // others take the ecpm the SDK reports on the top ad info.
                        if (NetworkUtils.usesComputedEcpm(topAdInfo.getNetworkFirmId())) {
                            AdLog.d("third", "[Topon] [Banner] \u8ba1\u7b97ecpm2\uff1a" + ecpm);
                            adBidListener.setEcpm(ecpm);
                        } else {
                            adBidListener.setEcpm(topAdInfo.getEcpm());
                        }
                    }
                    AdLog.d("third", new StringBuilder("[Topon] [Banner] \u52a0\u8f7d\u6210\u529f\uff0cadId\uff1a").append(
                            adUnitId).toString());
                    // Load success carries the network id when it is known, matching the show and
                    // click callbacks.
                    if (ToponBannerAdapter.this.networkFirmId > -1) {
                        ToponBannerAdapter toponBannerAdapter2 = ToponBannerAdapter.this;
                        toponBannerAdapter2.callLoadedWithNetwork(toponBannerAdapter2.networkFirmId);
                        return;
                    }
                    ToponBannerAdapter.this.callLoaded();
                    return;
                }
                // Reached when the SDK reports loaded but the view, its status or its top ad info
                // is missing. This is reported as code -9999.
                AdLog.d("third",
                        new StringBuilder("[Topon] [Banner] \u52a0\u8f7d\u5931\u8d25\uff0cadId\uff1a")
                        .append(adUnitId).append(" code\uff1a").append(-9999).append(" message\uff1afailedToReceiveAd")
                        .toString());
                ToponBannerAdapter.this.callLoadFailed(-9999, 0, "failedToReceiveAd");
            }


            @Override
            public void onBannerClicked(ATAdInfo adInfo) {
                AdLog.d("third", new StringBuilder("[Topon] [Banner] \u70b9\u51fb\uff0cadId\uff1a").append(
                        adUnitId).toString());
                if (ToponBannerAdapter.this.networkFirmId > -1) {
                    ToponBannerAdapter toponBannerAdapter = ToponBannerAdapter.this;
                    toponBannerAdapter.callClickWithNetwork(toponBannerAdapter.networkFirmId);
                    return;
                }
                ToponBannerAdapter.this.callClick();
            }

            @Override
            public void onBannerClose(ATAdInfo adInfo) {
                AdLog.d("third", new StringBuilder("[Topon] [Banner] \u5173\u95ed\uff0cadId\uff1a").append(
                        adUnitId).toString());
                ToponBannerAdapter.this.callClose();
            }

            @Override
            public void onBannerFailed(AdError adError) {
                // A failed load first reports a zero bid price.
                ToponBannerAdapter.this.reportBidPrice(0.0);
                // If adError is null, code -100 and this message are used. A non-numeric SDK code
                // keeps -100, but the SDK description still replaces the message; for example,
                // code "4001" gives errorCode 4001.
                int errorCode = -100;
                String message = "failedToReceiveAd";
                if (adError != null) {
                    String code = adError.getCode();
                    message = adError.getDesc();
                    try {
                        errorCode = Integer.parseInt(code);
                    } catch (Exception ignored) {
                    }
                }
                StringBuilder builder = new StringBuilder("[Topon] [Banner] \u52a0\u8f7d\u5931\u8d25\uff0cadId\uff1a");
                StringBuilderUtils.appendAll(builder, adUnitId, " code\uff1a", errorCode, " message\uff1a");
                AdLog.d("third", builder.append(message).toString());
                // The first argument is always -1001; the parsed SDK code goes in the second.
                ToponBannerAdapter.this.callLoadFailed(-1001, errorCode, message);
            }
        });
        // If the new view does not report ready, the placement id is released before loading, so
        // the hasLoadedAdId check in onBannerLoaded does not reject this adapter's own reload.
        if (newBannerView.checkAdStatus() == null || !newBannerView.checkAdStatus().isReady()) {
            releaseLoadedAdId();
        }
        newBannerView.loadAd();
    }

    @Override
    public void clearBannerView() {
        this.bannerView = null;
    }

    /**
     * Removes adId from the loaded set of platform 26 when that platform resolves to a
     * ToponPlatform; otherwise nothing happens. The id used is the one set by the most recent
     * loadAd.
     */
    public final void releaseLoadedAdId() {
        AdPlatform adPlatform = PlatformRegistry.getInstance().getPlatform(26);
        ToponPlatform toponPlatform = adPlatform instanceof ToponPlatform ? (ToponPlatform) adPlatform : null;
        if (toponPlatform != null) {
            toponPlatform.removeLoadedAdId(this.adId);
        }
    }
}
