/*
 * Shows the community guidelines page in a WebView under the standard toolbar, with its right menu
 * action hidden and web dark mode applied before the page loads. Callers go through the shared
 * Launcher, which packs one boolean extra that init reads back to decide whether an agree button
 * appears. Tapping agree stores true under a fixed key in the default MMKV store and closes the
 * screen.
 */
package com.telrenia.android.localnews.ui.comment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.ActivityAllCommunityGuidelinesBinding
import app.news.util.applyWebDarkMode
import app.news.util.setDebouncedClickListener

class AllCommunityGuidelinesActivity : BaseBindingActivity<ActivityAllCommunityGuidelinesBinding>() {

    override fun createBinding(parent: ViewGroup?): ActivityAllCommunityGuidelinesBinding =
        ActivityAllCommunityGuidelinesBinding.inflate(layoutInflater, parent, false)

    override fun setupViews() {}

    override fun init() {

        mToolbarBinding.actionRightMainMenu.visibility = View.GONE

        applyWebDarkMode(this, binding.webView)

        // A null intent and a missing extra both count as false, so the button stays hidden.
        if (intent?.getBooleanExtra(EXTRA_KEY_IS_SHOW_AGREE_BTN, false) == true) {
            binding.tvAgree.visibility = View.VISIBLE

            binding.tvAgree.setDebouncedClickListener {
                try {
                    MMKV.defaultMMKV().encode("is_agree_community_guidelines", true)
                } catch (e: Exception) {
                    e.toString()
                }
                // Runs even when the MMKV write throws, so a tap always closes the screen.
                finish()
            }
        } else {
            binding.tvAgree.visibility = View.GONE
        }
        setToolbarTitle(getString(R.string.App_Comment_Guideline))
        binding.webView.loadUrl("https://www.publisher.example/community-standards.html")
    }

    class Launcher {

        fun start(context: Context, isShowAgreeBtn: Boolean) {
            val intent = Intent(context, AllCommunityGuidelinesActivity::class.java)
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(EXTRA_KEY_IS_SHOW_AGREE_BTN, isShowAgreeBtn)
            context.startActivity(intent)
        }
    }

    companion object {
        private const val EXTRA_KEY_IS_SHOW_AGREE_BTN = "extra_key_is_show_agree_btn"
        val launcher = Launcher()
    }
}
