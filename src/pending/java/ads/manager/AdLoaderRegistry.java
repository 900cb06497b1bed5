/*
 * Keeps one strategy loader per placement id in a process-wide registry. load waits for
 * AdConfigManager to load the configuration, then reuses or creates the placement's loader, starts
 * it, and pauses auto-loading when the settings disable it in the background and the app is not in
 * the foreground. refreshAutoLoad compares each loader's strategy mode with the current placement
 * rule and swaps in a new loader when they differ. createLoader picks the strategy class from the
 * rule's mode.
 */
package ads.manager;

import android.content.Context;

import com.optimobi.ads.ad.data.ControllerData;
import com.optimobi.ads.optAdApi.bean.OptAdError;
import com.optimobi.ads.optAdApi.bean.OptAdErrorEnum;
import com.optimobi.ads.optAdApi.bean.OptStatus;
import com.optimobi.ads.optAdApi.listener.OptAdLoadListener;
import com.optimobi.ads.optBean.net.AdPlacementData;

import loaders.AdLoaderBase;

import adunit.AdConfig;
import config.AdConfigManager;

import strategy.LiteStrategy;
import strategy.MixStrategy;
import strategy.WaterfallStrategy;

import lifecycle.ActivityStack;

import core.AdContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AdLoaderRegistry {
    /**
     * volatile lets getInstance's double-checked locking publish a fully built registry.
     */
    public static volatile AdLoaderRegistry instance;
    /**
     * Maps placement id to AdLoaderBase; entries are added by load and replaced by
     * refreshAutoLoad, never removed here.
     */
    public HashMap loaders = new HashMap<>();

    public static AdLoaderRegistry getInstance() {
        if (instance == null) {
            synchronized (AdLoaderRegistry.class) {
                if (instance == null) {
                    instance = new AdLoaderRegistry();
                }
            }
        }

        return instance;
    }

    public AdLoaderBase createLoader(String placementId) {
        Context context = AdContext.getInstance().getContext();
        AdConfigManager adConfigManager = AdConfigManager.getInstance();
        AdPlacementData.AdPlacementRule adPlacementRule = adConfigManager.getPlacementRule(context, placementId);
        // A missing rule or setting yields null, which callers report as ERROR_LOAD_NO_CONFIG;
        // MIX, WATERFALL and MIX_LITE map to their strategies and any other mode falls back to
        // MixStrategy.
        if (adPlacementRule != null && adPlacementRule.getSetting() != null) {
            if (adPlacementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX) {
                return new MixStrategy(placementId);
            } else if (adPlacementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_WATERFALL) {
                return new WaterfallStrategy(placementId);
            } else {
                if (adPlacementRule.getSetting().getStrategyMode() == ControllerData.STRATEGY_MODE_MIX_LITE) {
                    return new LiteStrategy(placementId);
                }
                return new MixStrategy(placementId);
            }
        }

        return null;
    }

    public void load(final String placementId, final boolean autoLoad, final OptAdLoadListener loadListener) {
        Context context = AdContext.getInstance().getContext();
        // The placement work happens only inside these callbacks, once the configuration is
        // available or has failed; a null listener receives no result.
        AdConfigManager.ConfigLoadCallback configLoadCallback = new AdConfigManager.ConfigLoadCallback() {
            @Override
            public void onConfigFailed() {
                if (loadListener != null) {
                    loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                }
            }

            @Override
            public void onConfigLoaded() {
                // Later calls for the same placement reuse the stored loader, so a second load
                // with a new listener goes to the existing loader.
                AdLoaderBase loader = (AdLoaderBase) loaders.get(placementId);
                if (loader == null) {
                    loader = createLoader(placementId);
                    if (loader == null) {
                        if (loadListener != null) {
                            loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                        }
                        return;
                    }
                    loaders.put(placementId, loader);
                }

                loader.load(autoLoad, loadListener);
                // The pause follows load so the loader is started first and then held while the
                // app is in the background; non-auto loads are never paused here.
                if (autoLoad
                        && AdConfig.getInstance().settings != null
                        && AdConfig.getInstance().settings.isDisableAutoLoadInBackground()
                        && !ActivityStack.AppRuntime.ActivityTracker.inForeground) {
                    loader.pauseAutoLoad();
                }
            }
        };
        AdConfigManager adConfigManager = AdConfigManager.getInstance();
        adConfigManager.loadConfig(context, configLoadCallback);
    }

    public void refreshAutoLoad() {
        Context context = AdContext.getInstance().getContext();
        Iterator iterator = loaders.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry loadEntry = (Map.Entry) iterator.next();
            AdLoaderBase loader = (AdLoaderBase) loadEntry.getValue();
            if (loader != null) {
                boolean autoLoad = loader.isAutoLoad();
                String placementId = (String) loadEntry.getKey();
                OptAdLoadListener loadListener = loader.getLoadListener();
                AdPlacementData.AdPlacementRule adPlacementRule = AdConfigManager.getInstance().getPlacementRule(context, placementId);
                if (adPlacementRule != null && adPlacementRule.getSetting() != null) {
                    // Only loaders whose mode differs from the refreshed rule are touched; a
                    // missing rule or setting leaves the loader as it is.
                    if (adPlacementRule.getSetting().getStrategyMode() != loader.getStrategyMode()) {
                        // strategy mode changed: replace the loader
                        loader.stopAutoLoad();
                        // If no replacement can be built, the stopped old loader stays in the map
                        // and the listener is sent ERROR_LOAD_NO_CONFIG.
                        AdLoaderBase loaderNew = createLoader(placementId);
                        if (loaderNew == null) {
                            if (loadListener != null) {
                                loadListener.onAdLoadEnd(OptStatus.STATUS_FAILED, null, new OptAdError(OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getCode(), 0, OptAdErrorEnum.ERROR_LOAD_NO_CONFIG.getMsg()));
                            }
                        } else {
                            // create new loader
                            loaders.put(placementId, loaderNew);
                            // Replacing the value of a key already in the map is not a structural
                            // change, so the entrySet iteration continues without
                            // ConcurrentModificationException. The new loader is started only if
                            // the old one was auto-loading, reusing its listener and the same
                            // background pause rule.
                            if (autoLoad) {
                                loaderNew.load(true, loadListener);
                                if (AdConfig.getInstance().settings != null
                                        && AdConfig.getInstance().settings.isDisableAutoLoadInBackground()
                                        && !ActivityStack.AppRuntime.ActivityTracker.inForeground) {
                                    loaderNew.pauseAutoLoad();
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
