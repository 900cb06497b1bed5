/*
 * Shows the three reading modes as radio buttons, and a button's position in modeIds is the stored
 * mode number. The stored mode is checked at start. A new choice is logged, stored and announced
 * on the event bus.
 */
package com.telrenia.android.localnews.ui.settings

import android.view.ViewGroup
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.Analytics
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityBrowserModeBinding
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.BrowserModeChangeEvent

/**
 * Reading mode: how the news lists show their rows (browser_mode_key 0 standard, 1 small pictures,
 * 2 compact). A change is stored and announced with BrowserModeChangeEvent, on which the lists
 * and screens redraw.
 */
class BrowserModeActivity : BaseBindingActivity<ActivityBrowserModeBinding>() {
    /**
     * Index 0, 1 and 2 match modes 0 standard, 1 small pictures and 2 compact.
     */
    private val modeIds = intArrayOf(R.id.rb_mode_default, R.id.rb_mode_small, R.id.rb_mode_compact)

    override fun createBinding(parent: ViewGroup?): ActivityBrowserModeBinding =
        ActivityBrowserModeBinding.inflate(layoutInflater, parent, false)

    override fun init() {
        setToolbarTitle(getString(R.string.App_Setting_Browser))
        // A stored mode outside 0 to 2 checks the first button.
        binding.radioGroup.check(modeIds.getOrElse(NewsApplication.getBrowserMode()) { modeIds[0] })
    }

    override fun setupViews() {
        binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
            val mode = modeIds.indexOf(checkedId)
            // An id outside modeIds, or the mode already stored, does nothing, so checking the
            // current button again logs and posts nothing.
            if (mode < 0 || mode == NewsApplication.getBrowserMode()) return@setOnCheckedChangeListener
            Analytics.logEvent("Me_ReadMode_Change", "Mode", mode.toString())
            NewsApplication.setBrowserMode(mode)
            (ViewModelHolder.getViewModel() as EventBusViewModel?)
                ?.postEvent(false, BrowserModeChangeEvent::class.java.name, BrowserModeChangeEvent())
        }
    }
}
