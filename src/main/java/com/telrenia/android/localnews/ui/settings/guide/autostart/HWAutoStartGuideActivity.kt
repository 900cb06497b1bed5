/*
 * Shows a Huawei auto-start permission guide with a Lottie animation and a tip whose app name is
 * coloured. init must run before setupViews. init reads the caller location and brand from the
 * intent extras, and setupViews sends them with the OS release in a show event. If setupViews ran
 * first, the event would carry empty strings. The Got button finishes the screen, and so does the
 * result callback registered in init.
 */
package com.telrenia.android.localnews.ui.settings.guide.autostart

import android.content.Intent
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBinding
import app.news.util.Analytics
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.HwautoStartGuideBinding

class HWAutoStartGuideActivity : BaseBindingActivity<HwautoStartGuideBinding>() {

    /**
     * Its callback finishes this activity once an activity launched through it returns, whatever
     * the result.
     */
    lateinit var launcher: ActivityResultLauncher<android.content.Intent>


    var from: String = ""
    var brand: String = ""


    override fun init() {
        // registerForActivityResult has to be called before the activity reaches STARTED, which is
        // why it happens at the start of init.
        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            finish()
        }
        setToolbarTitle(getString(R.string.App_AutoStart_Huawei_Permission))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE

        // A missing extra becomes an empty string, so the analytics event never receives null.
        from = intent.getStringExtra("intent_from") ?: ""
        brand = intent.getStringExtra("intent_brand") ?: ""

        val appName = getString(R.string.App_Name)
        val guideContent2 = getString(R.string.App_AutoStart_Huawei_GuideContent2, appName)
        val guideContent3 = getString(R.string.App_AutoStart_Huawei_GuideContent3)
        val content = "$guideContent2 $guideContent3"
        val spannableString = SpannableString(content)
        // Highlight the app name inside the guide text
        val start = content.indexOf(appName)
        // -1 means the combined text does not contain the app name, so the text is shown
        // uncoloured.
        if (start != -1) {
            val end = start + getString(R.string.App_Name).length
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the name outside the
            // colour.
            spannableString.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        this,
                        R.color.auto_hw_hint
                    )
                ), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        binding.tvTip1.text = spannableString
    }


    /**
     * Stops the Lottie animation before the base teardown so it does not keep running on a
     * destroyed screen.
     */
    override fun onDestroy() {
        binding.lottieView.pauseAnimation()
        binding.lottieView.cancelAnimation()
        super.onDestroy()
    }

    override fun createBinding(parent: ViewGroup?): HwautoStartGuideBinding {
        return HwautoStartGuideBinding.inflate(layoutInflater, parent, false)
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
