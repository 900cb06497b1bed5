/*
 * Runnable that parses the floor and server prices from the request extras and starts an AppOpenAd
 * load. The result goes to a new AppOpenLoadCallback for the owning manager, which posts this task
 * on its main-thread handler.
 */
package ads.admob;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.optimobi.ads.admanager.log.AdLog;

import java.util.Map;

import core.AdContext;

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
        AdLog.d("third", "[Admob] [开屏] 开始加载，adId：" + owner.adUnitId);

        Context context = AdContext.getInstance().getContext();

        double cpm = -1.0, extCpm = -1.0;
        boolean tran = false;
        String last = "";
        if (extras != null) {
            try {
                // The floor is read first so that a parsed value survives a later failure. A
                // missing or mistyped server cpm or transparency entry throws, and both then stay
                // at -1.0 and false. For example, a floor of "150" gives a cpm of 1.5.
                last = (String) extras.get("arg_cpm_for_floor");

                if (!TextUtils.isEmpty(last)) {
                    cpm = Double.parseDouble(last) / 100.0;
                }

                extCpm = (double) extras.get("arg_cpm_for_server");
                tran = (boolean) extras.get("arg_transparent_for_admob");
            } catch (Exception e) {;}
        }

        // The raw floor string, not the divided cpm, is what goes to the request builder.
        AppOpenAd.load(context, owner.adUnitId, AdUtil.requestBuilder(last).build(), orientation,
            new AppOpenLoadCallback(owner, cpm, extCpm)
        );
    }

}
