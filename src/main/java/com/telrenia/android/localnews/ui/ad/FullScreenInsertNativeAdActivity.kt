package com.telrenia.android.localnews.ui.ad

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.ad.AdEventListener
import app.ad.AdHelper

/**
 * The interstitial drawn from a native ad: the ad fills the screen, and leaving the screen closes
 * it (the listener hears onAdClose(true)).
 */
class FullScreenInsertNativeAdActivity : AppCompatActivity() {

    companion object {
        private const val EXTRA_POSITION_ID = "position_id"

        // The listener of the start under way; an Intent can't carry it.
        private var pendingListener: AdEventListener? = null

        fun start(activity: Activity, positionId: String, listener: AdEventListener?) {
            pendingListener = listener
            activity.startActivity(
                Intent(activity, FullScreenInsertNativeAdActivity::class.java).putExtra(EXTRA_POSITION_ID, positionId)
            )
        }
    }

    private var listener: AdEventListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listener = pendingListener
        pendingListener = null
        val container = FrameLayout(this)
        setContentView(container)
        AdHelper.getNativeAd(container, intent.getStringExtra(EXTRA_POSITION_ID) ?: "", listener)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isChangingConfigurations) pendingListener = listener else listener?.onAdClose(true)
        listener = null
    }
}
