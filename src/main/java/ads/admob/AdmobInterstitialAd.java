/*
 * Loads and shows a full-screen interstitial through the Google Mobile Ads SDK and reports its
 * lifecycle to the AdAdapter base class. loadInterstitial posts to the main thread and reads a
 * floor price and a server price from extras. It then starts the load; on success it stores the
 * ad, attaches InterstitialPaidListener and InterstitialCallback, and records the floor in
 * EcpmCache. The fields adId, adSourceId, adSourceInstanceId, price and clickCount are shared with
 * those listeners. A load must therefore succeed before showInterstitial can return true.
 * closeAdActivity finishes the top activity when its class matches one of several ad activity
 * prefixes.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import adunit.AdAdapter;
import adunit.AdConfig;
import core.AdContext;
import bid.BidInfo;
import ads.AdUnitHelper;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.optimobi.ads.admanager.log.AdLog;
import com.optimobi.ads.admanager.log.ThrowableLogHelper;
import com.optimobi.ads.optUtils.AdmobEcpmUtil;
import ecpm.EcpmCache;
import lifecycle.ActivityStack;
import util.ActivityChecker;

import java.util.Map;

public final class AdmobInterstitialAd extends AdAdapter {

    public final String className = AdmobInterstitialAd.class.getSimpleName();

    /**
     * Set only in onAdLoaded and cleared by destroy; showInterstitial returns false while it is
     * null.
     */
    public InterstitialAd interstitialAd;
    /**
     * Stays -1 until a load with a floor above 0 succeeds, then holds
     * AdUnitHelper.keptPrice(floorPrice); InterstitialPaidListener compares paid prices against
     * it.
     */
    public double price = -1;
    public String adId = "";
    /**
     * Handler bound to the main looper; every load is posted through it so the SDK load call runs
     * on the main thread.
     */
    public Handler handler;

    /**
     * Reset to 0 on each show and incremented by InterstitialCallback.onAdClicked, which compares
     * it against the close-count settings.
     */
    public int clickCount = 0;
    /**
     * Filled from the loaded adapter's response info; AdUtil.getIndex maps it to an index, and -1
     * selects the callbacks without an index.
     */
    public String adSourceId = "";
    public String adSourceInstanceId = "";

    public AdmobInterstitialAd(AdConfig adConfig) {
        super(adConfig, 1);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void prepare(String s, BidInfo bidInfo) {

    }

    @Override
    public final boolean showInterstitial(@Nullable Activity activity) {
        AdLog.d("third",
                "[Admob] [插页] 开始调用show，adId：" + adId);
        // With no loaded ad or no activity, it returns false without showing, and no show or
        // failure callback follows.
        if (this.interstitialAd == null) {
            return false;
        } else if (activity == null) {
            return false;
        } else {
            // Refreshes the source ids before showing because the click and show callbacks read
            // them; an exception here is only printed, and the show still goes ahead.
            try {
                AdapterResponseInfo loadedAdapterResponseInfo = interstitialAd.getResponseInfo().getLoadedAdapterResponseInfo();
                if (loadedAdapterResponseInfo != null) {
                    adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                    adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            AdLog.d("third",
                    "[Admob] [插页] 开始show，adId：" + adId);
            // Reset so the close-count thresholds in InterstitialCallback count only the clicks of
            // this show.
            clickCount = 0;
            interstitialAd.show(activity);
            return true;
        }

    }

    @Override
    public final void destroy() {
        if (interstitialAd != null) {
            interstitialAd = null;
        }
    }

    @Override
    public final boolean closeAdActivity() {
        // Returns true only when a current activity exists, its class matches one of the four
        // prefixes, and it is not already finishing; in every other case nothing is finished.
        Activity currentActivity = ActivityStack.Holder.INSTANCE.currentActivity();
        if (currentActivity != null) {
            if (ActivityChecker.matches(currentActivity, "com.google.android.gms.ads.AdActivity")
                    || ActivityChecker.matches(currentActivity, "com.facebook.ads")
                    || ActivityChecker.matches(currentActivity, "com.mbridge.msdk")
                    || ActivityChecker.matches(currentActivity, "sg.bigo.ads.")) {
                if (!currentActivity.isFinishing()) {
                    currentActivity.finish();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final void loadInterstitial(String adId, Map<String,Object> extras) {
        if (AdUnitHelper.isTestMode(config)) {
            this.adId = adId;
        } else {
            this.adId = adId;
        }

        // The whole load runs in a posted runnable, so loadInterstitial returns before loading
        // starts. Any exception inside is reported through onLoadFailed(-2006, ...) rather than
        // thrown to the caller.
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdLog.d("third",
                            "[Admob] [插页] 开始加载，adId：" + AdmobInterstitialAd.this.adId);
                    Context context = AdContext.getInstance().getContext();

                    String floorPriceStr = "";
                    double tempPrice = -1;
                    double serverPrice = -1;
                    // The floor comes from the "arg_cpm_for_floor" string divided by 100, e.g.
                    // "250" gives 2.5; an empty or missing string gives -1. The server price is
                    // unboxed from "arg_cpm_for_server", and a missing or non-Double value leaves
                    // it at -1. A floor string that fails to parse resets both prices to -1.
                    try {
                        if(extras == null){
                            tempPrice = -1;
                            serverPrice = -1;
                        }else{
                            floorPriceStr = (String) extras.get("arg_cpm_for_floor");
                            if(!TextUtils.isEmpty(floorPriceStr)){
                                tempPrice = Double.parseDouble(floorPriceStr) / 100;
                            }else{
                                tempPrice = -1;
                            }
                            try {
                                serverPrice = (double) extras.get("arg_cpm_for_server");
                                try {
                                    // 该值只读取，不使用
                                    ((Boolean) extras.get("arg_transparent_for_admob")).booleanValue();
                                } catch (Exception ignored) {
                                }
                            } catch (Exception e) {
                                serverPrice = -1;
                            }
                        }
                    }catch (Exception e){
                        tempPrice = -1;
                        serverPrice = -1;
                    }
                    // Copied into effectively final locals so the anonymous load callback can
                    // capture them.
                    double floorPrice = tempPrice;
                    double eCPMPrice = serverPrice;
                    InterstitialAd.load(context, AdmobInterstitialAd.this.adId, AdUtil.createInterstitialRequestBuilder(floorPriceStr).build(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd loadedAd) {
                            super.onAdLoaded(loadedAd);
                            AdLog.d("third",
                                    "[Admob] [插页] 加载成功，adId：" + AdmobInterstitialAd.this.adId);
                            // The ad and its paid and full-screen listeners are set before the
                            // pricing work, so a later exception in the pricing block still leaves
                            // an ad that can be shown.
                            AdmobInterstitialAd.this.interstitialAd = loadedAd;
                            loadedAd.setOnPaidEventListener(new InterstitialPaidListener(AdmobInterstitialAd.this,floorPrice));
                            loadedAd.setFullScreenContentCallback(new InterstitialCallback(AdmobInterstitialAd.this));
                            // Only a positive floor is recorded in EcpmCache and kept as price;
                            // otherwise price keeps whatever value it already had.
                            if (floorPrice > 0) {
                                EcpmCache.getInstance().markLoaded(AdmobInterstitialAd.this.adId, floorPrice);
                                AdmobInterstitialAd.this.price = AdUnitHelper.keptPrice(floorPrice);
                            }
                            try {
                                // There are two ways to report the load. If the source maps to an
                                // index of 0 or more, the eCPM check runs inline and
                                // onLoaded(index) fires. If the index is -1, the response info is
                                // missing, or anything throws, reportPrice runs the same check and
                                // calls notifyLoaded instead.
                                AdapterResponseInfo loadedAdapterResponseInfo = AdmobInterstitialAd.this.interstitialAd.getResponseInfo().getLoadedAdapterResponseInfo();
                                if (loadedAdapterResponseInfo != null) {
                                    AdmobInterstitialAd.this.adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                                    AdmobInterstitialAd.this.adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
                                    int index = AdUtil.getIndex(AdmobInterstitialAd.this.adSourceId);
                                    if (index > -1) {
                                        // When a local eCPM above 1e-12 is cached under adId +
                                        // "_4", the floor replaces it only if higher: a floor of
                                        // 2.5 replaces 2.0 but not 3.0. With nothing cached, the
                                        // floor must exceed the server price, so a server price of
                                        // -1 lets any positive floor through.
                                        if (floorPrice > 1e-12) {
                                            String ecpmType = AdmobInterstitialAd.this.adId + "_" + String.valueOf(4);
                                            double localeCachePrice = AdmobEcpmUtil.getInstance().getEcpm(ecpmType);
                                            if(localeCachePrice > 1e-12){
                                                if(floorPrice > localeCachePrice){
                                                    AdmobInterstitialAd.this.updateEcpm(floorPrice);
                                                }
                                            }else{
                                                //如果本地没有ecpm缓存，地板价高于服务端价格时作为ecpm
                                                if(floorPrice > eCPMPrice){
                                                    AdmobInterstitialAd.this.updateEcpm(floorPrice);
                                                }
                                            }
                                        }
                                        AdmobInterstitialAd.this.onLoaded(index);
                                    } else {
                                        reportPrice(AdmobInterstitialAd.this,floorPrice,eCPMPrice);
                                    }
                                }else{
                                    reportPrice(AdmobInterstitialAd.this,floorPrice,eCPMPrice);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                reportPrice(AdmobInterstitialAd.this,floorPrice,eCPMPrice);
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            // A failed load with a positive floor is marked in EcpmCache under the
                            // same adId and floor that a success would use.
                            if (floorPrice > 0) {
                                EcpmCache.getInstance().markFailed(AdmobInterstitialAd.this.adId, floorPrice);
                            }
                            AdLog.d("third",
                                    "[Admob] [插页] 加载失败，adId：" + AdmobInterstitialAd.this.adId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
                            // SDK load failures are reported with the fixed code -1001 alongside
                            // the SDK's own error code.
                            onLoadFailed(-1001, loadAdError.getCode(), loadAdError.toString());
                        }
                    });
                } catch (Exception e) {
                    // -2006 covers an exception thrown while building or starting the load, not an
                    // SDK load failure.
                    AdLog.d("third",
                            "[Admob] [插页] 加载失败，adId：" + AdmobInterstitialAd.this.adId + " code：" + -2006 + " message：" + ThrowableLogHelper.exception(e));
                    AdmobInterstitialAd.this.onLoadFailed(-2006, 0, "load interstitial exception, platformId = " + 4 + "error : " + ThrowableLogHelper.exception(e));
                }
            }
        });

    }

    /**
     * Fallback for loads whose source has no index. It applies the same floor-versus-cache eCPM
     * rule as the indexed path, then signals success with notifyLoaded instead of onLoaded(index).
     * A floor of 0 or -1 skips the eCPM step.
     */
    public static void reportPrice(AdmobInterstitialAd ad,double floorPrice,double eCPMPrice){
        if(floorPrice > 1e-12){
            String ecpmType = ad.adId + "_" + String.valueOf(4);
            double localeCachePrice = AdmobEcpmUtil.getInstance().getEcpm(ecpmType);
            if(localeCachePrice > 1e-12){
                if(floorPrice > localeCachePrice){
                    ad.updateEcpm(floorPrice);
                }
            }else{
                //如果本地没有ecpm缓存，地板价高于服务端价格时作为ecpm
                if(floorPrice > eCPMPrice){
                    ad.updateEcpm(floorPrice);
                }
            }
        }
        ad.notifyLoaded();
    }

}
