package ads.admob;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.optimobi.ads.admanager.log.AdLog;

import java.util.Map;

import core.AdContext;

/**
 * Reads pricing extras and starts the AdMob app-open load; posted to the main-thread handler by
 * AppOpenManager.
 */
public final class AppOpenLoadTask implements Runnable {
    public final AppOpenManager owner;

    public final Map extras;

    public final int orientation;

    public AppOpenLoadTask(AppOpenManager owner, Map extras, int orientation) {
        this.owner = owner;
        this.extras = extras;
        this.orientation = orientation;
    }

    @Override
    public final void run() {
        AppOpenManager ref0 = owner;
        Map ref1 = extras;
        int ref2 = orientation;
        AdLog.d("third", "[Admob] [开屏] 开始加载，adId：" + ref0.adUnitId);

        Context context = AdContext.getInstance().getContext();

        // -1.0 means "no price"; the load callbacks act on a price only when it is positive.
        double cpm = -1.0, extCpm = -1.0;
        boolean tran = false;
        String last = "";
        if (ref1 != null) {
            try {
                last = (String) ref1.get("arg_cpm_for_floor");

                if (!TextUtils.isEmpty(last)) {
                    // The floor arrives in hundredths, e.g. "250" becomes 2.5.
                    cpm = Double.parseDouble(last) / 100.0;
                }

                extCpm = (double) ref1.get("arg_cpm_for_server");
                tran = (boolean) ref1.get("arg_transparent_for_admob");
            } catch (Exception e) {;}
        }

        double finalCpm = cpm;
        double finalExtCpm = extCpm;
        AppOpenAd.load(context, ref0.adUnitId, AdUtil.requestBuilder(last).build(), ref2,
            new AppOpenLoadCallback(ref0, finalCpm, finalExtCpm)
        );
    }

}
