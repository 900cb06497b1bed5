// Stand-in for the TopOn / AnyThink ad SDK (com.anythink, not served here): called members only.
// It fetches no ad: every load reports a "no fill" error through the listener.
package com.anythink.banner.api;

import android.content.Context;
import android.widget.FrameLayout;
import com.anythink.core.api.ATAdSourceStatusListener;
import com.anythink.core.api.ATAdStatusInfo;
import com.anythink.core.api.AdError;
import com.anythink.core.api.NoFill;
import java.util.Map;

/** A banner view that stays empty. */
public class ATBannerView extends FrameLayout {
    private ATBannerExListener listener;

    public ATBannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {}

    public void setLocalExtra(Map<String, Object> localExtra) {}

    public void setAdSourceStatusListener(ATAdSourceStatusListener listener) {}

    public void setBannerAdListener(ATBannerExListener listener) { this.listener = listener; }

    public void loadAd() {
        final ATBannerExListener l = listener;
        if (l != null) NoFill.post(() -> l.onBannerFailed(AdError.noFill()));
    }

    public ATAdStatusInfo checkAdStatus() { return new ATAdStatusInfo(false, null); }
}
