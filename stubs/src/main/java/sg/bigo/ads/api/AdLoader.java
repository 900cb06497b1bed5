// Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served here): called members only. It fetches
// no ad: every load reports a "no fill" error to the load listener.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

/** What the format loaders share: a load that reports "no fill" on the main thread. */
public abstract class AdLoader<T extends Ad> {
    private final AdLoadListener<T> listener;

    protected AdLoader(AdLoadListener<T> listener) {
        this.listener = listener;
    }

    protected void reportNoFill() {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new AdError(AdError.ERROR_CODE_NO_FILL, "No fill, no ad is served here.")));
    }
}
