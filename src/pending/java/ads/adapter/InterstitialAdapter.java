/*
 * Interstitial adapter. load records the unit id and queues a PushBitmapCallback task with it. The
 * ad itself arrives later in the public ad field, which InterstitialLoadCallback sets on success.
 * show plays that ad only when both the ad and an activity are present. destroy clears the
 * reference, so show returns false until another load succeeds.
 */
package ads.adapter;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.optimobi.ads.admanager.log.AdLog;

import java.util.Map;

import dispatch.PushBitmapCallback;
import tasks.PushNotifyTask;
import adunit.AdAdapter;
import adunit.AdConfig;
import bid.BidInfo;

public final class InterstitialAdapter extends AdAdapter {
    /**
     * Null until a load succeeds, and null again after destroy.
     */
    public AdManagerInterstitialAd ad;
    public final String tag = InterstitialAdapter.class.getSimpleName();

    public InterstitialAdapter(AdConfig format) {
        super(format, 1);
        this.adId = "";
    }

    @Override
    public void load(String adId, Map<String, Object> params) {
        this.adId = adId;
        PushNotifyTask.getInstance().execute(new PushBitmapCallback(this, adId, 2));
    }

    @Override
    public void setInterstitialBidInfo(String adId, BidInfo info) {

    }

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[A4G] [插页] 开始调用show，adId：" + this.adId);
        if (ad != null && activity != null) {
            AdLog.d("third", "[A4G] [插页] 开始show，adId：" + this.adId);
            ad.show(activity);
            return true;
        }
        return false;
    }


    @Override
    public void destroy() {
        if (this.ad != null) {
            this.ad = null;
        }
    }

    /**
     * Last unit id given to load, empty before the first load. It is used only in log lines here.
     */
    public String adId;
}
