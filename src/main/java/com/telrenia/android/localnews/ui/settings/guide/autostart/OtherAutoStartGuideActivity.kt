/*
 * Shows a floating auto-start hint with no toolbar, for brands without a dedicated guide. init
 * reads the location and brand extras and logs a separate float-show event right away. It then
 * fills the description with the app name and makes the Got button close the screen. setupViews
 * makes a tap anywhere on the root view close it too. Back also closes it, without an exit
 * animation.
 */
package com.telrenia.android.localnews.ui.settings.guide.autostart

import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.news.util.Analytics
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.OtherAutoStartBinding

class OtherAutoStartGuideActivity : BaseBindingActivity<OtherAutoStartBinding>() {

    var from: String = ""
    var brand: String = ""


    override fun createBinding(parent: ViewGroup?): OtherAutoStartBinding {
        return OtherAutoStartBinding.inflate(layoutInflater, parent, false)
    }


    override fun init() {
        from = intent.getStringExtra("intent_from") ?: ""
        brand = intent.getStringExtra("intent_brand") ?: ""

        // Uses its own event name, so this floating hint is counted apart from the Huawei and Oppo
        // guide screens.
        Analytics.tracker.logEvent(
            "AutoStart_Permission_Guide_Float_Show",
            "location", from, "Brand", brand,
            "SysVersion", Build.VERSION.RELEASE
        )
        val appName = getString(R.string.App_Name)
        // The app name is formatted into the system instruction string.
        binding.desc.text = getString(R.string.App_AutoStart_System_Content1, appName)
        binding.btnGot.setOnClickListener(View.OnClickListener {
            finish()
        })
    }

    override fun setupViews() {
        // A tap on the whole root view dismisses the hint, not only a tap on the button.
        binding.root.setOnClickListener {
            finish()
        }
    }


    /**
     * Returning false tells the base activity to skip its toolbar.
     */
    override fun hasToolbar(): Boolean {
        return false
    }

    /**
     * Back only finishes the activity, and the default back handling in super is not called.
     */
    override fun onBackPressed() {
        finish()
        // Zero for both animations removes the exit transition, so the hint disappears at once.
        overridePendingTransition(0, 0)
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
