/*
 * Wraps a Bigo banner ad as an AdBidder. load builds a banner request for the slot id, with the
 * size chosen by loadType. The loader callback stores the returned BannerAd and records its bid
 * price; when the caller passed ad info in extraMap, it also attaches a BidInfo whose
 * BigoBannerBidNotifier reports the auction result back to Bigo. show needs a successful load
 * first, because it uses the stored bannerAd: it routes Bigo's interaction callbacks to the
 * base-class events and puts the ad view into the container on the main thread. release destroys
 * the stored ad.
 */
package app.ads.bigo;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import bid.BidInfo;
import adunit.AdBidder;
import adunit.AdConfig;
import thread.MainExecutor;

import com.optimobi.ads.ad.data.OptAdInfoInner;
import com.optimobi.ads.admanager.log.AdLog;

import java.util.Map;

import sg.bigo.ads.api.Ad;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

public final class BigoBannerAd extends AdBidder {
    public final String tag = BigoBannerAd.class.getSimpleName();
    /**
     * Set only in onAdLoaded, so it stays null until a load succeeds, and show returns false while
     * it is null.
     */
    public BannerAd bannerAd;
    public String adId="";
    public AdSize adSize;

    public BigoBannerAd(AdConfig placement) {
        super(placement);
    }

    /**
     * Left empty; auction outcomes reach Bigo through the notifier inside the BidInfo attached
     * during load.
     */
    @Override
    public final void onBidResult(String ecpm, int adSize, BidInfo bidInfo, Map<String, Object> reportMap) {

    }

    /**
     * 加载广告
     * @param adId          加载广告id
     * @param loadType      1002 时加载 MEDIUM_RECTANGLE，否则加载 BANNER
     */
    @Override
    public final void load(String adId, int loadType, Map<String, Object> extraMap) {
        // Kept so that the log lines in the later load and show callbacks name the slot.
        this.adId = adId;
        AdLog.d("third","[Bigo] [Banner] 开始加载，adId："+adId);
        OptAdInfoInner optAdInfo = null;
        // The ad info is optional: a missing map leaves optAdInfo null, and so does a value of
        // another type, because the failed cast is caught. The price is then still recorded, but
        // no BidInfo is attached.
        try {
            if (extraMap != null) {
                optAdInfo = (OptAdInfoInner) extraMap.get("arg_ad_data_info");
            }
        }catch (Exception e){}
        if (loadType==1002){
            adSize=AdSize.MEDIUM_RECTANGLE;
        }else {
            adSize=AdSize.BANNER;
        }
        BannerAdRequest adRequest = new BannerAdRequest.Builder()
                .withSlotId(adId)
                .withAdSizes(adSize)
                .build();

        // Effectively final copy, so that the anonymous load listener can capture it.
        OptAdInfoInner finalOptAdInfo = optAdInfo;
        BannerAdLoader bannerAdLoader = new BannerAdLoader.Builder().withAdLoadListener(new AdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull Ad ad) {
                BannerAd bannerAd = (BannerAd) ad;
                AdLog.d("third","[Bigo] [Banner] 加载成功，adId："+adId);
                if (bannerAd != null && bannerAd.getBid() != null) {
                    double price = bannerAd.getBid().getPrice();
                    // Only a price of at least 1e-10 counts as a bid. A price of 0.0 skips both
                    // setBidPrice and the BidInfo, while 0.35 sets the price and, when ad info is
                    // present, attaches a USD BidInfo flagged as bidding.
                    if (!(price < 1e-10)) {
                        BigoBannerAd.this.setBidPrice(price);
                        if (finalOptAdInfo != null) {
                            BidInfo bidInfo = new BidInfo(price, "USD", "", new BigoBannerBidNotifier(bannerAd));
                            bidInfo.bidding = true;
                            finalOptAdInfo.setBidInfo(bidInfo);
                        }
                    }
                }
                // The ad is stored and onLoaded is raised even when no bid price was recorded.
                BigoBannerAd.this.bannerAd=bannerAd;
                BigoBannerAd.this.onLoaded();
            }

            @Override
            public void onError(@NonNull AdError adError) {
                AdLog.d("third","[Bigo] [Banner] 加载失败，adId："+adId
                        +" code："+adError.getCode()+" message："+adError.getMessage());
                // Load failures are reported with the fixed code -1001 followed by Bigo's own code
                // and message.
                BigoBannerAd.this.onLoadError(-1001
                        ,adError.getCode(),adError.getMessage());
            }
        }).build();
        bannerAdLoader.loadAd(adRequest);
    }

    @Override
    public final boolean show(ViewGroup flContainer)  {
        AdLog.d("third","[Bigo] [Banner] 开始调用show，adId："+adId);
        if (bannerAd == null) {
            return false;
        }
        // Each show replaces the interaction listener. An impression raises both onImpression and
        // onShown, and show errors go out as -4002 with the tag prefixed to Bigo's message.
        bannerAd.setAdInteractionListener(new AdInteractionListener() {
            @Override
            public void onAdClosed() {
                AdLog.d("third","[Bigo] [Banner] 关闭，adId："+adId);
                BigoBannerAd.this.onClose();
            }
            @Override
            public void onAdClicked() {
                AdLog.d("third","[Bigo] [Banner] 点击，adId："+adId);
                BigoBannerAd.this.onClick();
            }
            @Override
            public void onAdImpression() {
                AdLog.d("third","[Bigo] [Banner] show成功，adId："+adId);
                BigoBannerAd.this.onImpression();
                BigoBannerAd.this.onShown();
            }
            @Override
            public void onAdOpened() {

            }
            @Override
            public void onAdError(@NonNull AdError adError) {
                int code = adError.getCode();
                AdLog.d("third","[Bigo] [Banner] show失败，adId："+adId+" code："+code+" message："+adError.getMessage());
                BigoBannerAd.this.onShowError(-4002,code,tag+" | "+adError.getMessage());
            }
        });
        if (bannerAd != null && bannerAd.adView() != null){
            // The view change is posted to the main thread, so true is returned before the view is
            // in the container. removeAllViews runs first, which leaves the banner as the
            // container's only child.
            MainExecutor.instance().post(new Runnable() {
                @Override
                public void run() {
                    flContainer.removeAllViews();
                    flContainer.addView(bannerAd.adView());
                }
            });
            return true;
        }
        return false;
    }

    @Override
    public final void release() {
        // Destroys the loaded ad if there is one; the bannerAd field itself is not cleared here.
        if (bannerAd!=null){
            bannerAd.destroy();
        }
    }
}
