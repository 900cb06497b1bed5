/*
 * Routes clicks for several screens through one View.OnClickListener. Each instance fixes its
 * target and workType, and onClick casts the target and runs the matching action. For type 1, the
 * clicked view's tag decides between reloading the fragment's data and opening the system wireless
 * settings.
 */
package app.ui.holder

import android.content.Intent
import android.provider.Settings
import android.view.View
import androidx.core.view.isGone
import app.newslist.BaseListFragment
import app.newslist.ListClickEvent
import app.news.util.Analytics as AnalyticsHolder
import com.telrenia.android.localnews.ui.push.WeatherPushActivity
import com.telrenia.android.dailynews.databinding.ButtonBinding

/**
 * One listener serves several targets. workType decides how target is cast: 0 for a follow holder, 1
 * for a list fragment, 2 for a button binding, anything else for the weather push activity. A target
 * that does not match its workType throws ClassCastException.
 */
class MultiClickListener(
    private val target: Any,
    private val workType: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (workType) {
            0 -> {
                (target as FollowItemViewHolder).let {
                    // The analytics event is recorded before the following page callback runs.
                    AnalyticsHolder.track("Home_Follow_Add_Click")
                    it.onClickListener(
                        v,
                        "",
                        ListClickEvent.CLICK_GO_TO_FOLLOWING_PAGE
                    )
                }
            }
            1 -> {
                (target as BaseListFragment<*, *, *>).let {
                    // The view's tag must be a Boolean, and a null or other tag throws. A tag of
                    // true reloads the data, and false opens the settings.
                    when (v.tag as Boolean) {
                        true -> clickRefresh(it)
                        false -> clickOpenNet(it)
                    }
                }
            }
            // performClick on the bound button runs that button's own click listener, so this
            // click is handed on to it.
            2 -> {
                (target as ButtonBinding).let { binding ->
                    binding.button.performClick()
                }
            }
            else -> {
                (target as WeatherPushActivity).let {
                    it.onClickAction()
                }
            }
        }
    }

    private fun clickRefresh(fragment: BaseListFragment<*, *, *>) {
        // Hides the empty view, when there is one, before asking the view model to load again.
        // With no view model, only the hiding happens.
        fragment.emptyView?.isGone = true
        fragment.viewModel?.loadData()
    }

    private fun clickOpenNet(fragment: BaseListFragment<*, *, *>) {
        fragment.isBindingReady = true
        val context = fragment.requireContext()
        val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
        intent.run {
            // The settings screen starts only when some activity resolves the intent. Otherwise
            // the click does nothing beyond setting isBindingReady.
            if (resolveActivity(context.packageManager) != null) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }
        }
    }
}
