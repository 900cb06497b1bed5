package com.telrenia.android.localnews.ui.splash

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ad.AdHelper
import com.telrenia.android.dailynews.databinding.ActivitySplashBinding
import openad.OpenAdCallback
import openad.OpenAdManager

/**
 * The splash shown when the app comes back after more than a minute in the background
 * (AppLifecycleCallbacks): the open ad when one is ready, then back to the screen the user left.
 */
class SplashTransitionActivity : AppCompatActivity() {
    private val callback = object : OpenAdCallback {
        override fun onAdShow(platformId: Int?) {
            BaseSplashActivity.isOpenAdShown = true
        }

        override fun onAdFailed() {
            finish()
        }

        override fun onClose() {
            finish()
        }

        override fun onAdClick() {
            BaseSplashActivity.isAdClicked = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivitySplashBinding.inflate(layoutInflater).root)
        val shown = !AdHelper.isAdBlocked() && OpenAdManager.hasOpenAd() &&
            OpenAdManager.showOpenAd(this, "Open_Screen_Hot", callback)
        if (!shown) {
            finish()
        }
    }

    /** Back leaves the transition at once. */
    override fun onBackPressed() {
        finish()
    }
}
