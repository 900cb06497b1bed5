/*
 * Lets one object act as several callback types, choosing its behaviour from the untyped receiver
 * and callback fields and the mode. A pull-to-refresh hides the back-to-top control and reloads a
 * news list. A fragment result from the favorites menu dialog removes a news item from the list,
 * offers an undo popup and starts a background clear job. A listener-set event is routed by mode.
 * Each method casts the fields unchecked, so the constructor arguments must match the interface
 * the instance is registered as.
 */
package app.callbacks2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener
import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.applovin.exoplayer2.ac_2
import com.applovin.exoplayer2.an_2
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.ListenerSet
import com.telrenia.android.localnews.model.NewsModel
import app.dialog.FavorNewsMenuDialog
import ui.favor.FavorActionRevokePopup
import ui.favor.FavorVideoFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.ElectionListBinding
import com.telrenia.android.dailynews.databinding.FragmentNoticeBinding
import app.newslist.NewsListFragment
import util.Repository2

/**
 * The meaning of receiver and callback depends on which interface method runs, so one instance
 * should be registered for one role only.
 */
class DispatchingCallback(val receiver: Any?, val callback: Any?, val mode: Int) :
    com.applovin.exoplayer2.l.p_2.a_2<Any?>, ListenerSet.Event<Any?>,
    SwipeRefreshLayout.OnRefreshListener, FragmentResultListener {

    /**
     * Receiver must be an ElectionListBinding and callback a NewsListFragment, or the casts throw
     * ClassCastException. The scroll listener is reset before the reload so that paging starts
     * over.
     */
    override fun onRefresh() {
        (receiver as ElectionListBinding).actionTop.run {
            // INVISIBLE hides the control but keeps its layout space.
            visibility = View.INVISIBLE
            alpha = 0F
        }
        (callback as NewsListFragment).scrollListener.value.reset()
        (callback as NewsListFragment).onNetworkAvailable()
    }

    /**
     * Only the favorites dialog key is handled, and any other key is ignored. Receiver must be a
     * FavorVideoFragment and callback the FragmentActivity that owns the result.
     */
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val fragment = receiver as FavorVideoFragment
        val activity = callback as FragmentActivity
        when (requestKey) {
            "favor_dialog_request_key" -> {
                // The model is read from a static field on the dialog, not from the result bundle,
                // so it may be null.
                val model = FavorNewsMenuDialog.pendingDeleteNews
                // An active earlier job is cancelled before loadJob is replaced at the end of this
                // branch.
                if (fragment.loadJob?.isActive == true) {
                    fragment.loadJob?.cancel()
                }
                fragment.favorSelectedNews(null)
                fragment.selectedNews = model
                // Keeps only CommonNewsItem entries whose id differs from the removed one and
                // drops every other item type. For example, [header, news 5, news 7] with model 5
                // gives [news 7].
                val items = fragment.newsAdapter.items.filterTo(ArrayList<NewsModel>()) {
                    if (it is NewsModel.CommonNewsItem) it.news.newsId != model?.newsId else false
                }
                fragment.newsAdapter.updateItems(items)
                fragment.viewModel.newsData.postValue(items)
                // The popup is built once per fragment and reused, and its revoke click runs
                // RemoveFavorAction on this fragment.
                if (fragment.popupWindow == null) {
                    fragment.popupWindow = FavorActionRevokePopup(fragment.requireActivity()).apply {
                        setOnRevokeClick(FavorVideoFragment.RemoveFavorAction(fragment))
                    }
                }
                (fragment.binding as FragmentNoticeBinding?)?.let {
                    fragment.popupWindow?.showAsDropDown(it.anchorView)
                }
                // The job runs on the IO dispatcher with the repository's exception handler, in
                // the activity's lifecycle scope.
                fragment.loadJob = activity.lifecycleScope.launch(context = Dispatchers.IO + Repository2.exceptionHandler, block = FavorVideoFragment.ClearFavorCoroutine(fragment, null))
                // Clearing the stored result keeps it from being delivered again to a later
                // listener for this key.
                activity.supportFragmentManager.clearFragmentResult("favor_dialog_request_key")
            }
            else -> {}
        }
    }

    /**
     * Mode 0 notifies a PlayerEventListener. Modes 1 and 2 pass receiver, callback and listener to
     * static helpers on a_2, and any other mode passes them to AnalyticsCollector.c.
     */
    override fun invoke(listener: Any?) {
        when (mode) {
            0 -> (listener as PlayerEventListener).onCommandsChanged()
            1 -> com.applovin.exoplayer2.a.a_2.V(
                receiver as com.applovin.exoplayer2.a.b_2.a_2,
                callback as ac_2,
                listener as com.applovin.exoplayer2.a.b_2
            )
            2 -> com.applovin.exoplayer2.a.a_2.u(
                receiver as com.applovin.exoplayer2.a.b_2.a_2,
                callback as an_2.a_2,
                listener as com.applovin.exoplayer2.a.b_2
            )
            else -> AnalyticsCollector.c(
                receiver as AnalyticsListener.EventTime,
                callback as Player.Commands,
                listener as AnalyticsListener
            )
        }
    }
}
