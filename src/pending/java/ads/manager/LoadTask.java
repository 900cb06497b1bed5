/*
 * Defers a registry load: when run, it passes the holder's placement id, the auto-load flag and
 * the listener to AdLoaderRegistry.load, reading placementId at run time rather than at
 * construction.
 */
package ads.manager;

import com.optimobi.ads.optAdApi.listener.OptAdLoadListener;

public final class LoadTask implements Runnable {
    public final PlacementHolder holder;
    public final boolean autoLoad;
    public final OptAdLoadListener listener;

    public LoadTask(PlacementHolder placementHolder, boolean autoLoad, OptAdLoadListener optAdLoadListener) {
        this.holder = placementHolder;
        this.autoLoad = autoLoad;
        this.listener = optAdLoadListener;
    }

    @Override
    public void run() {
        AdLoaderRegistry.getInstance().load(holder.placementId, autoLoad, listener);
    }
}
