/*
 * Forwards the full-screen events of a loaded interstitial to its AdmobInterstitialAd. Clicks,
 * shows, dismissals and show failures each call the matching base method. Clicks and shows pass an
 * index from AdUtil.getIndex(adSourceId) whenever that index is not -1. Each click also increments
 * clickCount. When the count reaches the first or second close count from AdSettings, the top
 * activity is finished if it matches that threshold's activity prefix.
 */
package ads.admob;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.optimobi.ads.admanager.log.AdLog;
import lifecycle.ActivityStack;
import settings.AdSettings;
import util.ActivityChecker;

public final class InterstitialCallback extends FullScreenContentCallback
    {
        /**
         * The ad whose adId, adSourceId, className and clickCount these callbacks read and update.
         */
        public final AdmobInterstitialAd outer;

        public InterstitialCallback(AdmobInterstitialAd outer) {
            this.outer = outer;
        }

        @Override
        public final void onAdClicked() {
            super.onAdClicked();
            AdLog.d("third",
                    "[Admob] [插页] 点击，adId：" + this.outer.adId);
            int index = AdUtil.getIndex(outer.adSourceId);
            if (index > -1) {
                outer.onClick(index);
            } else {
                outer.onClick();
            }
            outer.clickCount++;
            int firstCount = AdSettings.getInstance().getFirstCloseCount();
            // A threshold of 0 or less disables its check. With a first close count of 2, the
            // second click of a show finishes the top activity if it is the SDK's AdActivity. Both
            // checks run on every click, each against its own activity prefix.
            if(firstCount > 0 && outer.clickCount >= firstCount){
                Activity currentActivity = ActivityStack.Holder.INSTANCE.currentActivity();
                if (currentActivity != null) {
                    if (ActivityChecker.matches(currentActivity, "com.google.android.gms.ads.AdActivity")) {
                        if (!currentActivity.isFinishing()) {
                            currentActivity.finish();
                        }
                    }
                }
            }
            int secondCount = AdSettings.getInstance().getSecondCloseCount();
            if(secondCount > 0 && outer.clickCount >= secondCount){
                Activity currentActivity = ActivityStack.Holder.INSTANCE.currentActivity();
                if (currentActivity != null) {
                    if (ActivityChecker.matches(currentActivity, "com.facebook.ads")) {
                        if (!currentActivity.isFinishing()) {
                            currentActivity.finish();
                        }
                    }
                }
            }
        }

        @Override
        public final void onAdDismissedFullScreenContent() {
            AdLog.d("third",
                    "[Admob] [插页] 关闭，adId：" + outer.adId);
            this.outer.onClose();

        }

        @Override
        public final void onAdFailedToShowFullScreenContent(AdError adError) {
            AdLog.d("third",
                    "[Admob] [插页] show失败，adId：" + outer.adId + " code：" + adError.getCode() + " message：" + adError.toString());
            // Show failures use the fixed code -4001 with the SDK code, and a message built from
            // the class name and adId.
            this.outer.onShowFailed(-4001, adError.getCode(), outer.className + " | adId = " + outer.adId + " | " + adError.toString());
        }

        @Override
        public final void onAdShowedFullScreenContent() {
            AdLog.d("third",
                    "[Admob] [插页] show成功，adId：" + outer.adId);
            int index = AdUtil.getIndex(outer.adSourceId);
            if (index > -1) {
                outer.onShow(index);
            } else {
                outer.onShow();
            }
        }
    }
