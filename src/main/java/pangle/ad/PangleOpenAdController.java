/*
 * Loads and shows a Pangle app-open ad under the AdAdapter contract. loadAd reads an optional
 * price from the loaded ad and, when it is positive, records it as the bid and attaches a BidInfo
 * to the caller's OptAdInfoInner; loadBidAd loads from a bid's ad string through
 * PangleOpenLoadCallback. Both paths fill the ad field, which showAd needs and clearAd empties.
 */
package pangle.ad;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenRequest;
import com.optimobi.ads.ad.data.OptAdInfoInner;
import com.optimobi.ads.admanager.log.AdLog;

import java.util.Map;

import adunit.AdAdapter;
import adunit.AdConfig;
import bid.BidInfo;
import logutil.LogAppender;

/**
 * Pangle开屏广告
 */
public final class PangleOpenAdController extends AdAdapter {

    /**
     * Public so PangleOpenLoadCallback can set it.
     */
    public PAGAppOpenAd ad = null;
    /**
     * Only loadAd updates this; showAd logs it.
     */
    public String adId = "";

    public PangleOpenAdController(AdConfig adConfig) {
        super(adConfig, 0);
    }

    @Override
    public void loadAd(int adSeatType, String adId, Map<String, Object> extras) {
        OptAdInfoInner info = null;
        // A value of another type makes the cast throw, which is swallowed, so loading goes ahead
        // without bid reporting.
        try {
            if (extras != null) {
                info = (OptAdInfoInner) extras.get("arg_ad_data_info");
            }
        } catch (Exception ex) {
        }

        PAGAppOpenRequest request = new PAGAppOpenRequest();
        request.setTimeout(30000);

        this.adId = adId;
        AdLog.d("third","[Pangle] [开屏] 开始加载，adId：" + adId);
        // info is reassigned above, so it is not effectively final and cannot be captured by the
        // anonymous listener.
        OptAdInfoInner finalInfo = info;
        PAGAppOpenAd.loadAd(adId, request, new PAGAppOpenAdLoadListener() {
            @Override
            public void onAdLoaded(final PAGAppOpenAd openAd) {
                AdLog.d("third", new StringBuilder("[Pangle] [开屏] 加载成功，adId：").append(
                        adId).toString());
                // 带有价格的广告单元按 Bidding 处理
                if (openAd != null && openAd.getMediaExtraInfo() != null) {
                    Double extraPrice = 0.0;
                    // A price boxed as another type, such as Integer, stays 0.0 because the failed
                    // cast is ignored; a null is handled below.
                    try {
                        extraPrice = (Double) openAd.getMediaExtraInfo().get("price");
                    } catch (Exception ignored) {
                    }
                    double price = extraPrice != null ? extraPrice : 0.0;
                    // Anything below 1e-10 counts as no price: 0.0 is logged as non-bidding, while
                    // 0.35 becomes the bid price and, when finalInfo is present, a USD BidInfo
                    // whose notifier reports the auction result to this openAd.
                    if (price < 1e-10) {
                        AdLog.e("Pangle 开屏 非Bidding广告单元 ===========================");
                    } else {
                        PangleOpenAdController.this.setBidPrice(price);
                        if (finalInfo != null) {
                            BidInfo bidInfo = new BidInfo(price, "USD", "", new PangleBidNotifier(openAd));
                            bidInfo.bidding = true;
                            finalInfo.setBidInfo(bidInfo);
                        }
                    }
                } else {
                    AdLog.e("Pangle 开屏 非Bidding广告单元 ===========================");
                }

                // Stored before notifyAdLoaded, so a showAd made in response finds it.
                ad = openAd;
                notifyAdLoaded();
            }

            @Override
            public void onError(int code, String message) {
                StringBuilder builder = new StringBuilder("[Pangle] [开屏] 加载失败，adId：");
                LogAppender.append(builder, adId, " code：", code, " message：");
                AdLog.d("third", builder.append(message).toString());
                notifyAdLoadFailed(-1001, code, message);
            }
        });
    }

    /**
     * bidInfo must be non-null because adString is read from it; this path sets no timeout and
     * parses no price.
     */
    @Override
    public void loadBidAd(String adId, BidInfo bidInfo) {
        AdLog.d("third","[Pangle] [开屏] 开始加载，adId：" + adId);

        PAGAppOpenRequest request = new PAGAppOpenRequest();
        request.setAdString(bidInfo.adString);
        PAGAppOpenAd.loadAd(adId, request, new PangleOpenLoadCallback(this, adId));
    }

    /**
     * Returns true only with a loaded ad and a non-null activity; the listener is set before show
     * so its callbacks are caught, and a show reports both shown and impression.
     */
    @Override
    public boolean showAd(@Nullable Activity activity) {
        AdLog.d("third", new StringBuilder("[Pangle] [开屏] 开始调用show，adId：").append(
                adId).toString());
        if (ad != null) {
            if (activity != null) {
                ad.setAdInteractionListener(new PAGAppOpenAdInteractionListener() {
                    @Override
                    public void onAdShowed() {
                        AdLog.d("third", new StringBuilder("[Pangle] [开屏] show成功，adId：").append(
                                adId).toString());
                        notifyAdShown();
                        notifyImpression();
                    }

                    @Override
                    public void onAdClicked() {
                        AdLog.d("third", new StringBuilder("[Pangle] [开屏] 点击，adId：").append(
                                adId).toString());
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdDismissed() {
                        AdLog.d("third", new StringBuilder("[Pangle] [开屏] 关闭，adId：").append(
                                adId).toString());
                        notifyAdClosed();
                    }
                });

                AdLog.d("third", new StringBuilder().append("[Pangle] [开屏] 开始show，adId：").append(
                        adId).toString());
                ad.show(activity);
                return true;
            }
        }

        return false;
    }

    @Override
    public void clearAd() {
        ad = null;
    }
}
