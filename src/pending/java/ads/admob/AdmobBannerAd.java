/*
 * Loads an adaptive or medium-rectangle banner view through the Google Mobile Ads SDK, places it
 * into a container, and reports load, show, click, close and revenue events to the AdBidder base
 * class. loadBanner chooses the view's context, size and request mode from the banner type and the
 * style value in extras, then posts the whole setup to the main thread. The shown and
 * pendingShowReport flags coordinate placement and impression, so a show is reported after both
 * have happened, in either order. Pricing follows the same floor, EcpmCache and local-eCPM rules
 * as the interstitial, ending in onLoaded(index) or reportPrice.
 */
package ads.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import adunit.AdBidder;
import adunit.AdConfig;
import core.AdContext;
import bid.BidInfo;
import ads.AdUnitHelper;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.LoadAdError;
import com.optimobi.ads.admanager.log.AdLog;
import com.optimobi.ads.admanager.log.ThrowableLogHelper;
import com.optimobi.ads.optUtils.AdmobEcpmUtil;
import ecpm.EcpmCache;
import lifecycle.ActivityStack;

import java.util.Map;
import java.util.Objects;

public final class  AdmobBannerAd extends AdBidder {


    /**
     * Handler bound to the main looper; each load's view creation and request are posted through
     * it.
     */
    public Handler handler;

    /**
     * A new view is created on every load; destroy calls its destroy and clears the reference.
     */
    public AdView adView;
    /**
     * Set on each load; the value 1002 selects the medium rectangle size both when loading and
     * when adding the view to the container.
     */
    public int bannerType = -1;
    /**
     * Stays -1 unless the load that succeeded had a floor above 0. It is then set from
     * AdUnitHelper.keptPrice(floorPrice).
     */
    public double price = -1;
    public String adId = "";
    public String adSourceId = "";
    public String adSourceInstanceId = "";
    /**
     * Set by showBanner and cleared by every load and by destroy; onAdImpression reports a show
     * directly only while this is true.
     */
    public boolean shown;
    /**
     * Set when an impression arrives before showBanner has placed the view; showBanner then
     * reports that show and clears the flag.
     */
    public boolean pendingShowReport;

    public AdmobBannerAd(AdConfig adConfig) {
        super(adConfig);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void prepare(String s, int i1, BidInfo bidInfo, @NonNull Map<String, Object> map) {

    }

    @Override
    public final boolean showBanner(ViewGroup viewGroup) {
        AdLog.d("third",
                "[Admob] [Banner] 开始调用show，adId：" + adId);
        // shown is set before the null check, so it is true even when no view has loaded and the
        // method returns false.
        shown = true;
        if (this.adView == null) {
            return false;
        } else {
            try {
                if (adView.getResponseInfo() != null) {
                    AdapterResponseInfo loadedAdapterResponseInfo = adView.getResponseInfo().getLoadedAdapterResponseInfo();
                    if (loadedAdapterResponseInfo != null) {
                        adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                        adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clears the container first so the banner is its only child.
            viewGroup.removeAllViews();
            // Type 1002 is loaded as a medium rectangle, so it gets an explicit size built from
            // 300 and 250 through AdUnitHelper.dpToPx. Other types use the default layout params.
            if (bannerType == 1002) {
                viewGroup.addView(adView, AdUnitHelper.dpToPx(300.0F), AdUnitHelper.dpToPx(250.0F));
            } else {
                viewGroup.addView(adView);
            }
            AdLog.d("third",
                    "[Admob] [Banner] 开始show，直接回调show成功，adId：" + adId);
            // A show is reported here only when an impression came in before placement; otherwise
            // onAdImpression reports it later.
            if (pendingShowReport) {
                pendingShowReport = false;
                int index = AdUtil.getIndex(adSourceId);
                if (index > -1) {
                    onShow(index);
                } else {
                    onShow();
                }
            }
            return true;
        }
    }

    @Override
    public final void destroy() {
        // shown is reset only when a view existed; with no view, destroy changes nothing.
        if (adView != null) {
            adView.destroy();
            adView = null;
            shown = false;
        }
    }

    @Override
    public final void loadBanner(String adId, int bannerType, @NonNull Map<String,Object> extras) {
        // In test mode a fixed unit id replaces the given one for the whole load.
        if (AdUnitHelper.isTestMode(config)) {
            this.adId = "ca-app-pub-3940256099942544/6300978111";
        } else {
            this.adId = adId;
        }
        // Each flag compares the "arg_ad_banner_style" value with one Integer constant, so at most
        // one can be true, and a missing value leaves all three false. These reads happen outside
        // any try and before the task is posted.
        boolean inlineBanner = Objects.equals(extras.get("arg_ad_banner_style"), Integer.valueOf(40101));
        boolean anchoredBanner = Objects.equals(extras.get("arg_ad_banner_style"), Integer.valueOf(40102));
        boolean collapsibleBanner = Objects.equals(extras.get("arg_ad_banner_style"), Integer.valueOf(40103));
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clears the show state so a new load never reuses the flags of the previous view.
                shown = false;
                pendingShowReport = false;
                Context context = null;
                // Anchored and collapsible styles prefer the top activity in ActivityStack as the
                // view's context. If the stack is empty or reading it throws, the application
                // context from AdContext is used instead.
                if (anchoredBanner || collapsibleBanner) {
                    ActivityStack activityStack = ActivityStack.Holder.INSTANCE;
                    try {
                        if (!activityStack.activities.empty()) {
                            context = (Activity) activityStack.activities.lastElement();
                        }
                    } catch (Throwable t) {
                        context = null;
                    }
                }
                if (context == null) {
                    context = AdContext.getInstance().getContext();
                }
                AdView bannerView = new AdView(context);
                AdmobBannerAd.this.adView = bannerView;
                AdmobBannerAd.this.bannerType = bannerType;
                // The width is in dp. The inline style uses an inline adaptive size with a maximum
                // height of 250, type 1002 uses a medium rectangle, and everything else uses an
                // anchored adaptive size for the current orientation. The inline style takes
                // precedence over type 1002.
                int width = getScreenWidthDp(context);
                AdSize adSize = inlineBanner ? AdSize.getInlineAdaptiveBannerAdSize(width, 250) : bannerType == 1002 ? AdSize.MEDIUM_RECTANGLE : AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, width);
                bannerView.setAdSize(adSize);
                bannerView.setAdUnitId(AdmobBannerAd.this.adId);
                String floorPriceStr = "";
                double tempPrice = -1;
                double serverPrice = -1;
                // The floor is parsed as in the interstitial, e.g. "250" gives 2.5. The catch
                // resets only serverPrice, so if the floor parses but the server price is missing
                // or not a Double, the parsed floor is kept and the server price becomes -1.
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
                        serverPrice = (double) extras.get("arg_cpm_for_server");
                    }
                }catch (Exception e){
                    serverPrice = -1;
                }
                double floorPrice = tempPrice;
                double eCPMPrice = serverPrice;
                bannerView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        AdLog.d("third",
                                "[Admob] [Banner] 关闭，adId：" + AdmobBannerAd.this.adId);
                        AdmobBannerAd.this.onClose();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load with a positive floor is marked in EcpmCache; the failure
                        // is reported with the fixed code -1001 plus the SDK code.
                        if (floorPrice > 0) {
                            EcpmCache.getInstance().markFailed(AdmobBannerAd.this.adId, floorPrice);
                        }

                        AdLog.d("third",
                                "[Admob] [Banner] 加载失败，adId：" + AdmobBannerAd.this.adId + " code：" + loadAdError.getCode() + " message：" + loadAdError.toString());
                        AdmobBannerAd.this.onLoadFailed(-1001, loadAdError.getCode(), "AdMob no msg, BannerAd Load Fail, errorMsg = " + loadAdError.toString());
                    }

                    @Override
                    public void onAdImpression() {
                        // If showBanner has already placed the view, the show is reported now;
                        // otherwise it is deferred through pendingShowReport.
                        if (AdmobBannerAd.this.shown) {
                            AdLog.d("third",
                                    "[Admob] [Banner] show成功，adId：" + AdmobBannerAd.this.adId);
                            int index = AdUtil.getIndex(AdmobBannerAd.this.adSourceId);
                            if (index > -1) {
                                AdmobBannerAd.this.onShow(index);
                            } else {
                                AdmobBannerAd.this.onShow();
                            }
                        } else {
                            pendingShowReport = true;
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        AdLog.d("third",
                                "[Admob] [Banner] 加载成功，adId：" + AdmobBannerAd.this.adId);
                        // price is reset to -1 on each success without a positive floor, so a
                        // later paid event is never compared with the kept price of an earlier
                        // load.
                        if (floorPrice > 0) {
                            EcpmCache.getInstance().markLoaded(AdmobBannerAd.this.adId, floorPrice);
                            AdmobBannerAd.this.price = AdUnitHelper.keptPrice(floorPrice);
                        } else {
                            AdmobBannerAd.this.price = -1;
                        }
                        try {
                            // Like the interstitial, an indexed source runs the eCPM check inline
                            // and calls onLoaded(index). A missing index, missing response info or
                            // an exception routes through reportPrice, which ends in notifyLoaded.
                            AdapterResponseInfo loadedAdapterResponseInfo = AdmobBannerAd.this.adView.getResponseInfo().getLoadedAdapterResponseInfo();
                            if (loadedAdapterResponseInfo != null) {
                                AdmobBannerAd.this.adSourceId = loadedAdapterResponseInfo.getAdSourceId();
                                AdmobBannerAd.this.adSourceInstanceId = loadedAdapterResponseInfo.getAdSourceInstanceId();
                                int index = AdUtil.getIndex(AdmobBannerAd.this.adSourceId);
                                if (index > -1) {
                                    // With a cached local eCPM, the floor replaces it only if
                                    // higher; for example, 2.5 replaces 2.0 but not 3.0. With
                                    // nothing cached, the floor must exceed the server price.
                                    if (floorPrice > 1e-12) {
                                        String ecpmType = AdmobBannerAd.this.adId + "_" + String.valueOf(4);
                                        double localeCachePrice = AdmobEcpmUtil.getInstance().getEcpm(ecpmType);
                                        if(localeCachePrice > 1e-12){
                                            if(floorPrice > localeCachePrice){
                                                AdmobBannerAd.this.updateEcpm(floorPrice);
                                            }
                                        }else{
                                            //如果本地没有ecpm缓存，地板价高于服务端价格时作为ecpm
                                            if(floorPrice > eCPMPrice){
                                                AdmobBannerAd.this.updateEcpm(floorPrice);
                                            }
                                        }
                                    }
                                    AdmobBannerAd.this.onLoaded(index);
                                } else{
                                    reportPrice(AdmobBannerAd.this,floorPrice,eCPMPrice);
                                }
                            } else{
                                reportPrice(AdmobBannerAd.this,floorPrice,eCPMPrice);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            reportPrice(AdmobBannerAd.this,floorPrice,eCPMPrice);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        AdLog.d("third",
                                "[Admob] [Banner] 点击，adId：" + AdmobBannerAd.this.adId);
                        int index = AdUtil.getIndex(AdmobBannerAd.this.adSourceId);
                        if (index > -1) {
                            AdmobBannerAd.this.onClick(index);
                        } else {
                            AdmobBannerAd.this.onClick();
                        }
                    }
                });
                // Attaches a paid-event listener that receives this load's floor.
                bannerView.setOnPaidEventListener(new AdmobBannerPaidListener(this, floorPrice));

                try {
                    AdLog.d("third","[Admob] [Banner] 开始加载，adId：" + AdmobBannerAd.this.adId);
                    // The request mode passed to AdUtil.createBannerRequestBuilder is 2 for
                    // collapsible, 1 for anchored and 0 otherwise, together with the raw floor
                    // string.
                    bannerView.loadAd(
                            AdUtil.createBannerRequestBuilder(floorPriceStr, collapsibleBanner ? 2 : (anchoredBanner ? 1 : 0)).build()
                    );
                } catch (Throwable t) {
                    // Any Throwable from loadAd is reported as -2006; the inner catch stops an
                    // error raised while reporting from escaping the posted task.
                    try {
                        AdLog.d("third",
                                "[Admob] [Banner] 加载失败，adId：" + AdmobBannerAd.this.adId + " code：" + -2006 + " message：" + ThrowableLogHelper.exception(t));
                        AdmobBannerAd.this.onLoadFailed(-2006, 0, "load banner exception, platformId = " + 4 + "error : " + ThrowableLogHelper.exception(t));
                    } catch (Throwable ignored) {
                    }
                }

            }
        });

    }

    /**
     * Runs the same floor-versus-cache eCPM rule as the indexed path, then calls notifyLoaded
     * instead of onLoaded(index). A floor of 0 or -1 skips the eCPM step.
     */
    public static void reportPrice(AdmobBannerAd admobBannerAd,double floorPrice,double eCPMPrice){
        if(floorPrice > 1e-12){
            String ecpmType = admobBannerAd.adId + "_" + String.valueOf(4);
            double localeCachePrice = AdmobEcpmUtil.getInstance().getEcpm(ecpmType);
            if(localeCachePrice > 1e-12){
                if(floorPrice > localeCachePrice){
                    admobBannerAd.updateEcpm(floorPrice);
                }
            }else{
                //如果本地没有ecpm缓存，地板价高于服务端价格时作为ecpm
                if(floorPrice > eCPMPrice){
                    admobBannerAd.updateEcpm(floorPrice);
                }
            }
        }
        admobBannerAd.notifyLoaded();
    }


    /**
     * Divides width pixels by density and truncates the result; for example, 1080 px at density
     * 2.75 gives 392 dp. It falls back to the resource display metrics when no window manager is
     * returned.
     */
    public static int getScreenWidthDp(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(outMetrics);
        } else {
            outMetrics = context.getResources().getDisplayMetrics();
        }
        float widthPixels = (float) outMetrics.widthPixels;
        return (int) (widthPixels / outMetrics.density);
    }
}
