/*
 * A Handler.Callback that serves two kinds of target, chosen by type. With type 0 it casts the
 * target to AdBannerHolder and runs that holder's deferred ad request. With any other type it
 * casts the target to NorLocalFragment and drives a refresh loop fed by a queue. The cast is
 * unchecked, so the type must match the object passed in, and message.what is never read. Both
 * branches return false, so the Handler's own handleMessage still runs afterwards.
 */
package app.feed.ui

import android.os.Handler
import android.os.Message
import app.ad.AdHelper
import com.telrenia.android.dailynews.databinding.FragmentNorLocalNewsBinding as CityFragmentBinding
import ui.home.local.NorLocalFragment

class MessageDispatcher(
    private val target: Any,
    private val type: Int
) : Handler.Callback {

    override fun handleMessage(message: Message): Boolean {
        when (type) {
            0 -> {
                val holder = target as AdBannerHolder
                // The safe cast turns a missing or non-string obj into null, and then nothing is
                // requested.
                val positionId = message.obj as? String
                if (!positionId.isNullOrEmpty()) {
                    holder.adHandle = AdHelper.getNativeAd(
                        holder.binding.layoutAd,
                        positionId,
                        AdBannerHolder.AdListener2(holder, positionId)
                    )
                    // A null controller means no ad will load, so the row collapses instead of
                    // staying as a 1 px placeholder.
                    if (holder.adHandle == null) {
                        holder.hideAd()
                    }
                }
                return false
            }
            else -> {
                val fragment = target as NorLocalFragment
                // While a refresh is in flight, this branch only reschedules itself every 50 ms,
                // so queued requests wait rather than start a second load.
                if (fragment.pendingRefresh) {
                    fragment.handler.removeMessages(1)
                    fragment.handler.sendEmptyMessageDelayed(1, 50)
                } else if (fragment.pendingQueue.poll() != null) {
                    fragment.pendingRefresh = true
                    val binding = fragment.binding as CityFragmentBinding?
                    binding?.swipeRefresh?.isRefreshing = true

                    val exposure = fragment.exposureListener
                    exposure?.reset()
                    fragment.viewModel.loadCityNews(fragment.cityId, fragment.cityName, 0)
                    // After starting the load it checks again in 50 ms, and it keeps waiting in
                    // the first branch for as long as pendingRefresh stays true.
                    fragment.handler.removeMessages(1)
                    fragment.handler.sendEmptyMessageDelayed(1, 50)
                }
                return false
            }
        }
    }
}
