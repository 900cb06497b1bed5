/*
 * Wraps a Meta InterstitialAd in the AdAdapter contract. Both load methods build a fresh SDK ad
 * with an InterstitialListener, and that listener turns SDK callbacks into the base class's notify
 * calls. show works only once a load has set interstitialAd. It resets clickCount, which the
 * listener raises on each click and compares against the click limit from AdSettings. The
 * click-limit branch and closeAdActivity both finish the top activity only when it belongs to the
 * com.facebook.ads package and is not already finishing, and then they report a close.
 */
package app.ads.meta;

import util.ActivityChecker;
import adunit.AdAdapter;
import adunit.AdConfig;
import lifecycle.ActivityTracker;
import core.AdContext;
import settings.AdSettings;
import bid.BidInfo;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.optimobi.ads.admanager.log.AdLog;

import java.util.Map;

public final class MetaInterstitialAdapter extends AdAdapter {
    /**
     * Stays empty until a load runs. After that it is read only by log lines.
     */
    public String adId = "";
    public InterstitialAd interstitialAd;
    /**
     * Counts the clicks in the current display. show resets it, so the click limit applies to each
     * display rather than to the adapter's whole lifetime.
     */
    public int clickCount = 0;

    public MetaInterstitialAdapter(AdConfig config) {
        super(config, 1);
    }

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[Meta] [插页] 开始调用show，adId：" + adId);
        // Returns false when no load has run or after destroy has nulled the ad.
        if (interstitialAd == null) {
            return false;
        }
        // Without this reset, clicks from an earlier display would count toward the limit for this
        // one.
        clickCount = 0;
        AdLog.d("third", "[Meta] [插页] 开始show，adId：" + adId);
        // Returning true only means the show was requested. The shown and impression events come
        // later from onLoggingImpression.
        interstitialAd.show();
        return true;
    }

    @Override
    public boolean closeAdActivity() {
        // Returns false unless the top activity is a live Meta ad activity. When it finishes that
        // activity, it reports the close right here.
        Activity act = ActivityTracker.Holder.INSTANCE.getTopActivity();
        if (act != null && ActivityChecker.isActivityOfPackage(act, "com.facebook.ads")) {
            if (!act.isFinishing()) {
                act.finish();
                notifyClosed();
                return true;
            }
        }
        return false;
    }

    @Override
    public void load(String adId, Map<String, Object> options) {
        this.adId = adId;
        AdLog.d("third", "[Meta] [插页] 开始加载，adId：" + adId);
        // Each load creates a new SDK object. The listener is an inner class, so its callbacks
        // read this adapter's current adId and clickCount.
        interstitialAd = new InterstitialAd(AdContext.getInstance().getContext(), adId);
        InterstitialAd.InterstitialLoadAdConfig adConfig =
                interstitialAd.buildLoadAdConfig().withAdListener(new InterstitialListener()).build();
        interstitialAd.loadAd(adConfig);
    }
    @Override
    public void loadWithBid(String adId, BidInfo bidInfo) {
        this.adId = adId;
        AdLog.d("third", "[Meta] [插页] 开始加载，adId：" + adId);
        // The same as load, except that the bid payload from BidInfo is passed to the SDK through
        // withBid.
        interstitialAd = new InterstitialAd(AdContext.getInstance().getContext(), adId);
        InterstitialAd.InterstitialLoadAdConfig adConfig =
                interstitialAd.buildLoadAdConfig().withBid(bidInfo.bidPayload).withAdListener(new InterstitialListener()).build();
        interstitialAd.loadAd(adConfig);
    }

    @Override
    public void destroy() {
        if (interstitialAd != null) {
            // Nulling the field makes a later show return false and makes a second destroy do
            // nothing.
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    public final class InterstitialListener implements InterstitialAdListener {
        @Override
        public void onInterstitialDisplayed(Ad ad) {
        }
        @Override
        public void onInterstitialDismissed(Ad ad) {
            AdLog.d("third", "[Meta] [插页] 关闭，adId：" + adId);
            notifyClosed();
        }
        @Override
        public void onError(Ad ad, AdError adError) {
            AdLog.d("third", "[Meta] [插页] 加载失败，adId：" + adId + " code：" + adError.getErrorCode() + " message：" + adError.getErrorMessage());
            // The fixed -1001 goes first, followed by the SDK's own error code and message.
            notifyLoadFailed(-1001, adError.getErrorCode(), adError.getErrorMessage());
        }
        @Override
        public void onAdLoaded(Ad ad) {
            AdLog.d("third", "[Meta] [插页] 加载成功，adId：" + adId);
            notifyLoaded();
        }
        @Override
        public void onAdClicked(Ad ad) {
            AdLog.d("third", "[Meta] [插页] 点击：" + adId);
            notifyClicked();
            clickCount++;
            // Once the configured click limit is reached, close the Meta ad activity
            int clickLimit = AdSettings.getInstance().getClickLimit();
            // A limit of zero or below turns this check off. With a limit of 2, the first click
            // leaves clickCount at 1 and nothing happens; the second click makes it 2, which
            // reaches the limit, so the Meta activity is finished.
            if (clickLimit > 0 && clickCount >= clickLimit) {
                Activity act = ActivityTracker.Holder.INSTANCE.getTopActivity();
                if (act != null && ActivityChecker.isActivityOfPackage(act, "com.facebook.ads")) {
                    if (!act.isFinishing()) {
                        act.finish();
                        notifyClosed();
                    }
                }
            }
        }
        @Override
        public void onLoggingImpression(Ad ad) {
            AdLog.d("third", "[Meta] [插页] show成功，adId：" + adId);
            // Impression and shown are both reported from impression logging, because
            // onInterstitialDisplayed does nothing.
            notifyImpression();
            notifyShown();
        }
    }
}
