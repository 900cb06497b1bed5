/*
 * Loads and shows one app-open ad. load records the unit id and queues an AppOpenLoadTask, and
 * that task later calls loadTask with the resolved orientation. The SDK reports the result to an
 * AppOpenLoadCallback, which on success stores the ad in the public ad field that show reads. show
 * works only once that field is set and an activity is given. destroy drops the reference, so show
 * returns false until the next load succeeds.
 */
package ads.adapter;

import android.app.Activity;
import android.content.res.Configuration;

import androidx.annotation.Nullable;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.optimobi.ads.admanager.log.AdLog;

import java.util.Map;

import tasks.PushNotifyTask;
import adunit.AdAdapter;
import adunit.AdConfig;
import bid.BidInfo;
import core.AdContext;

public final class AppOpenAdapter extends AdAdapter {
    /**
     * Written by AppOpenLoadCallback on a successful load and cleared by destroy. Null means
     * nothing is ready to show.
     */
    public AppOpenAd ad;
    public final String tag = AppOpenAdapter.class.getSimpleName();

    public AppOpenAdapter(AdConfig format) {
        super(format, 0);
        this.adId = "";
    }

    @Override
    public void load(int orientationMode, String adId, Map<String, Object> params) {
        // 1 asks for a portrait ad, any other value for a landscape one
        int orientation = orientationMode == 1 ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        this.adId = adId;
        // No request is made here; the queued task calls loadTask later with plain values only.
        PushNotifyTask.getInstance().execute(new AppOpenLoadTask(this, adId, orientation));
    }

    void loadTask(String adUnitId, int orientation) {
        AdLog.d("third", "[A4G] [开屏] 开始加载，adId：" + adUnitId);
        AdRequest request = new AdRequest.Builder().build();
        // The callback carries this adapter and the unit id, so the load result and all later show
        // events come back to this adapter.
        AppOpenAd.load(AdContext.getInstance().getContext(), adUnitId, request, orientation, new AppOpenLoadCallback(this, adUnitId));
    }

    @Override
    public void setBidInfo(String adId, BidInfo info) {

    }

    @Override
    public boolean show(@Nullable Activity activity) {
        AdLog.d("third", "[A4G] [开屏] 开始调用show，adId：" + this.adId);
        if (ad != null && activity != null) {
            AdLog.d("third", "[A4G] [开屏] 开始show，adId：" + this.adId);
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
     * Last unit id passed to load, empty before the first load. It is used only in log lines here.
     */
    public String adId;
}
