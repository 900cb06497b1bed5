/*
 * Banner bidder whose view is built and requested by BannerLoadTask and attached to a host
 * container by show. It shares the shown and impressionPending flags with BannerListener. An
 * impression that arrives before show is parked in impressionPending and reported by show; an
 * impression that arrives after show is reported directly by the listener.
 */
package ads.adapter;

import android.view.ViewGroup;

import ads.AdUnitHelper;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.optimobi.ads.admanager.log.AdLog;

import java.util.Map;

import tasks.PushNotifyTask;
import adunit.AdBidder;
import adunit.AdConfig;
import bid.BidInfo;

public final class BannerAdapter extends AdBidder {
    public BannerAdapter(AdConfig format) {
        super(format);
    }

    public AdManagerAdView adView;
    /**
     * Set by BannerLoadTask from the load's bidType. 1002 selects the fixed 300x250 layout in
     * show, and -1 means no load has run yet.
     */
    public int adType = -1;
    public String adId = "";
    public boolean shown;
    public boolean impressionPending;


    @Override
    public void load(String adId, int bidType, Map<String, Object> params) {
        this.adId = adId;
        PushNotifyTask.getInstance().execute(new BannerLoadTask(this, bidType, adId));
    }

    @Override
    public void setBidInfo(String adId, int bidType, BidInfo info, Map<String, Object> params) {

    }

    @Override
    public boolean show(ViewGroup container) {
        AdLog.d("third", "[A4G] [Banner] 开始调用show，adId：" + this.adId);
        // Set even when no view exists, so BannerListener reports any later impression at once
        // instead of parking it.
        this.shown = true;
        boolean result = false;
        if (this.adView != null) {
            // Clears the container first so that only this banner remains in it.
            container.removeAllViews();
            if (this.adType == 1002) {
                // Fixed 300 by 250 dp converted to pixels, matching the medium-rectangle size
                // chosen at load for type 1002.
                container.addView(this.adView, AdUnitHelper.dpToPx(300.0F), AdUnitHelper.dpToPx(250.0F));
            } else {
                container.addView(this.adView);
            }
            AdLog.d("third", "[A4G] [Banner] 开始show，直接回调show成功，adId：" + this.adId);
            // An impression that arrived before show() is reported now
            if (impressionPending) {
                this.notifyShown();
            }
            result = true;
        }
        return result;
    }


    @Override
    public void destroy() {
        if (this.adView != null) {
            this.adView.destroy();
            this.adView = null;
            // Reset together with the view, so the next banner starts out unshown.
            this.shown = false;
        }
    }

}
