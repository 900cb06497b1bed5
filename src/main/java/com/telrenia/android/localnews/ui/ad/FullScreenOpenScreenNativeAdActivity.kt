package com.telrenia.android.localnews.ui.ad

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import app.newslist.BaseBindingActivity

/**
 * Stand-in for the ad SDK's full-screen open-screen native ad page (the manifest declares it). The
 * ad stand-ins never fill, so there is no ad to show and the page closes at once.
 */
class FullScreenOpenScreenNativeAdActivity : BaseBindingActivity<ViewBinding>() {
    override fun hasToolbar(): Boolean = false

    override fun createBinding(parent: ViewGroup?): ViewBinding {
        val root = FrameLayout(this)
        return ViewBinding { root }
    }

    override fun init() {
        finish()
    }

    override fun setupViews() {
    }
}
