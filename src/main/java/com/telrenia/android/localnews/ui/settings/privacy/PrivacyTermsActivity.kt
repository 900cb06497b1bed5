/*
 * Shows one of three legal pages in a web view, chosen by a string extra that holds a PrivacyType
 * name. Callers go through PrivacyTermsLauncher.start, which writes that name into the intent.
 * init then reads the name back, applies dark mode to the web view and picks the toolbar title and
 * the page to load.
 */
package com.telrenia.android.localnews.ui.settings.privacy

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.PrivacyTermsBinding
import policy.PrivacyType
import app.news.util.applyWebDarkMode

class PrivacyTermsActivity : BaseBindingActivity<PrivacyTermsBinding>() {

    override fun init() {
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
        // A missing extra becomes an empty string, which matches no branch below, so the title is
        // not changed and no page is loaded.
        val isPrivacy = intent.getStringExtra("intent_is_privacy").orEmpty()
        applyWebDarkMode(this, binding.webView)
        when (isPrivacy) {
            "PRIVACY" -> {
                setToolbarTitle(getString(R.string.App_WelcomePrivatePolicy))
                binding.webView.loadUrl("https://www.briefpage.example/privacy-policy.html")
            }
            "TERMS" -> {
                setToolbarTitle(getString(R.string.App_WelcomeTermsOfService))
                binding.webView.loadUrl("https://www.briefpage.example/terms-service.html")
            }
            "AI_PRIVACY" -> {
                setToolbarTitle(getString(R.string.App_Ai_Dis))
                binding.webView.loadUrl("https://www.briefpage.example/disclaimer.html")
            }
        }
    }

    override fun createBinding(parent: ViewGroup?): PrivacyTermsBinding {
        return PrivacyTermsBinding.inflate(layoutInflater, parent, false)
    }

    override fun setupViews() {

    }

    companion object PrivacyTermsLauncher {
        fun start(context: Context, isPrivacy: PrivacyType) {
            val intent = Intent(context, PrivacyTermsActivity::class.java).apply {
                putExtra("intent_is_privacy", isPrivacy.name)
                // The new-task flag lets start be called with a Context that is not an activity,
                // such as the application context.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }
    }
}
