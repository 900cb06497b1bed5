/*
 * Shows the subscription page. start opens ProductionActivity with a from tag, using a slide-in
 * animation on API 29 and above and a plain start below that or when the animated start throws.
 * finish plays the matching slide-out. init saves the tag to BillingClientWrapper.fromPage, logs
 * the show event, places a SubscribeProductFragment in R.id.container and makes the window
 * transparent fullscreen. startIfFirstTime keeps a flag in the default MMKV store, so once that
 * flag has been written this path no longer opens the page.
 */
package com.telrenia.android.localnews.ui.vip

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.core.view.ViewCompat
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.newslist.BaseBindingActivity
import app.pay.billing.BillingClientWrapper
import com.telrenia.android.dailynews.R
import com.tencent.mmkv.MMKV
import insets.OnEditListener
import com.telrenia.android.dailynews.databinding.ActivityProductBinding
import subscribe.SubscribeProductFragment

class ProductionActivity : BaseBindingActivity<ActivityProductBinding>() {

    companion object Launcher {
        fun start(context: Context, from: String = "-") {
            try {
                if (Build.VERSION.SDK_INT < 29) {
                    val intent = Intent(context, ProductionActivity::class.java)
                    intent.putExtra("from", from)
                    context.startActivity(intent)
                } else {
                    val option = ActivityOptionsCompat.makeCustomAnimation(context, R.anim.translate_in_activity, 0)
                    val intent = Intent(context, ProductionActivity::class.java)
                    intent.putExtra("from", from)
                    context.startActivity(intent, option.toBundle())
                }
            } catch (e: Throwable) {
                // A failure in either branch falls back to a plain start with the same extra; if
                // this start also throws, the exception reaches the caller.
                val intent = Intent(context, ProductionActivity::class.java)
                intent.putExtra("from", from)
                context.startActivity(intent)
            }
        }

        // Opens the subscription page only the first time it is requested
        fun startIfFirstTime(context: Context) {
            var isGuideShown = false
            try {
                // If the read fails, isGuideShown stays false and the page is treated as not yet
                // shown.
                isGuideShown = MMKV.defaultMMKV().decodeBool("mmkv_guide_product", false)
            } catch (e: Exception) {
                e.toString()
            }

            if (!isGuideShown) {
                try {
                    // The flag is written before starting, so later calls skip the page even if
                    // the start fails. If the write fails, the page still opens now and can open
                    // again on a later call.
                    MMKV.defaultMMKV().encode("mmkv_guide_product", true)
                } catch (e: Exception) {
                    e.toString()
                }
                // "Inters" becomes the from tag that init logs and stores.
                start(context, "Inters")
            }
        }
    }

    /**
     * This fragment is created along with the activity and added in init, tagged with its simple
     * class name.
     */
    private val contentFragment = SubscribeProductFragment()

    override fun hasToolbar(): Boolean = false

    override fun init() {
        val from = intent?.getStringExtra("from") ?: ""
        // This is set on every init, so the tag of the page initialised most recently replaces any
        // earlier value.
        BillingClientWrapper.fromPage = from
        Analytics.tracker.logEventWithParam("SubscribePage_Show", "From", from)
        setLightStatusBar(true)
        binding.mbClose.apply {
            ViewCompat.setOnApplyWindowInsetsListener(this, OnEditListener.insetsListener)
            setDebouncedClickListener {
                Analytics.tracker.logEventWithParam("SubscribePage_Close_Click", "From", from)
                finish()
            }
        }

        val ft = supportFragmentManager.beginTransaction()
        ft.replace(R.id.container, contentFragment, SubscribeProductFragment::class.java.simpleName)
        // commitNow runs the transaction synchronously, so the fragment is attached before
        // setTransparentFullscreen is called.
        ft.commitNowAllowingStateLoss()
        setTransparentFullscreen(this)
    }

    override fun setupViews() {
    }

    override fun createBinding(root: ViewGroup?): ActivityProductBinding {
        return ActivityProductBinding.inflate(layoutInflater, root, false)
    }

    @Suppress("DEPRECATION")
    override fun finish() {
        // After super.finish the exit animation is set with no enter animation:
        // overrideActivityTransition on API 34 and above, and the deprecated
        // overridePendingTransition below that.
        super.finish()
        try {
            if (Build.VERSION.SDK_INT >= 34) {
                overrideActivityTransition(
                    OVERRIDE_TRANSITION_CLOSE,
                    0,
                    R.anim.translate_out_activity
                )
            } else {
                overridePendingTransition(0, R.anim.translate_out_activity)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

}
