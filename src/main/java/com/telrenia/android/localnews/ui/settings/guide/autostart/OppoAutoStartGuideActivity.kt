/*
 * Shows an Oppo auto-start permission guide with a single numbered tip. init reads the location
 * and brand extras and sets the toolbar title and tip. setupViews then logs the shared show event
 * with those values and the OS release. For this reason init has to run first, or the event
 * carries empty strings. The Got button or the result callback registered in init closes the
 * screen.
 */
package com.telrenia.android.localnews.ui.settings.guide.autostart

import android.content.Intent
import android.os.Build
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewbinding.ViewBinding
import app.news.util.Analytics
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.OppoAutoStartBinding

class OppoAutoStartGuideActivity : BaseBindingActivity<OppoAutoStartBinding>() {

    lateinit var launcher: ActivityResultLauncher<android.content.Intent>


    var from: String = ""
    var brand: String = ""


    override fun init() {
        // Registered during init, before the activity starts. The callback finishes this screen
        // when a launched activity returns.
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            finish()
        }
        // Absent extras fall back to empty strings.
        from = intent.getStringExtra("intent_from") ?: ""
        brand = intent.getStringExtra("intent_brand") ?: ""

        setToolbarTitle(getString(
            R.string.App_AutoStart_Oppo_Permission
        ))
        // Builds the tip text as the step marker "1、" followed by the system auto-start
        // instruction.
        binding.tvTip1.text = StringBuilder().append("1、")
            .append(
                getString(
                    R.string.App_AutoStart_System_Content2
                )
            ).toString()
    }


    override fun createBinding(parent: ViewGroup?): OppoAutoStartBinding {
        return OppoAutoStartBinding.inflate(layoutInflater, parent, false)
    }


    override fun setupViews() {
        Analytics.tracker.logEvent(
            "AutoStart_Permission_Guide_Show", "location", from, "Brand", brand,
            "SysVersion", Build.VERSION.RELEASE
        )
        binding.btnGot.setOnClickListener {
            finish()
        }
    }

    companion object {

        const val DEFAULT_FLAG = 0
    }
}
