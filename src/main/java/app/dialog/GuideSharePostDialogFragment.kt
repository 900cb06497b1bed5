/*
 * Shows a one-time guide sheet that points users to sharing a discussion post. showForNewsPost
 * checks the news item and a flag kept in the default MMKV store, then showInternal logs an
 * analytics event, shows the sheet, saves the flag so isGuideShown turns true, and schedules
 * dismissal after 3.5 seconds. onStart pins the content to the bottom or top using atBottom and
 * bottomMarginDp, so both must be set before the sheet starts. Tapping the root dismisses it
 * early.
 */
package app.dialog

import android.view.Gravity
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import app.news.util.Analytics
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import display.DensityUtils
import com.telrenia.android.localnews.model.News
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.DialogGuideSharePostBinding

class GuideSharePostDialogFragment : BaseBottomDialogFragment<ViewBinding>() {
    /**
     * Holds pixels despite the name: 35 dp after dipToPx, used as the bottom margin, or at the top
     * reduced by the status bar height.
     */
    var bottomMarginDp = 35.dipToPx().toInt()
    var atBottom = true
    override fun createBinding(): ViewBinding {
        return DialogGuideSharePostBinding.inflate(layoutInflater, null, false)
    }

    override fun initListeners() {
        binding?.root?.setDebouncedClickListener {
            dismissDialog()
        }
    }

    override fun onStart() {
        super.onStart()
        (binding as DialogGuideSharePostBinding?)?.let {
            val lp = it.content.layoutParams as LinearLayout.LayoutParams
            if (atBottom) {
                lp.gravity = Gravity.BOTTOM
                val bottom = kotlin.run {
                    bottomMarginDp
                }
                lp.bottomMargin = bottom
            } else {
                lp.gravity = Gravity.TOP
                // runCatching stops a failed requireActivity or status bar lookup from crashing
                // onStart; the top margin then stays as it was.
                kotlin.runCatching {
                    // The top margin is measured below the status bar
                    lp.topMargin = bottomMarginDp - DensityUtils.statusBarHeight(requireActivity())
                }.onFailure { e ->
                    e.printStackTrace()
                }
            }

            // Assigning the params back makes the view apply the changed gravity and margin.
            it.content.layoutParams = lp
        }
    }

    override fun showInternal(manager: FragmentManager) {
        Analytics.logEvent("Share_Post_Guide_Show")
        super.showInternal(manager)

        try {
            MMKV.defaultMMKV()
                .encode(KEY_SHOW_GUIDE_SHARE_POST, true)
        } catch (e: Exception) {
            e.toString()
        }
        // The timer runs in the fragment's lifecycleScope, so it is cancelled if the fragment is
        // destroyed first.
        lifecycleScope.launch {
            delay(3500)
            dismissDialog()
        }
    }

    override fun initViews() {
    }

    fun showForNewsPost(news: News, manager: FragmentManager) {
        // Shows nothing for items that are not discussion posts, or once the guide has been shown.
        if (news.isNewsPostDiscuss() && !isGuideShown()) {
            showInternal(manager)
        }
    }

    companion object {
        /**
         * A failed read counts as not shown, so the guide may appear again.
         */
        fun isGuideShown(): Boolean {
            return try {
                MMKV.defaultMMKV()
                    .decodeBool(KEY_SHOW_GUIDE_SHARE_POST, false)
            } catch (e: Exception) {
                e.toString()
                false
            }
        }
    }
}

internal const val KEY_SHOW_GUIDE_SHARE_POST = "key_show_guide_post_share"
