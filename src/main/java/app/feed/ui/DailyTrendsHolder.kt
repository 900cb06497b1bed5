/*
 * Binds the For You daily trends block. At construction it listens for subscription change events
 * and wires the subscribe and more buttons. refreshSubscribeIcon draws the subscribe icon from
 * CalendarHelper's current state, and both the event observer and reset go through it.
 */
package app.feed.ui

import android.app.Activity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.bus.ViewModelHolder
import app.news.util.Analytics
import app.news.util.CalendarHelper
import app.news.util.setDebouncedClickListener
import app.news.util.setImageTintRes
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.GoogleTrendsSubscriptionEvent
import com.telrenia.android.localnews.ui.home.news.TopDailyTrendsDetailActivity
import kotlinx.coroutines.Dispatchers
import com.telrenia.android.dailynews.databinding.NewsForyouDailyTrendsBinding
import com.telrenia.android.localnews.model.News
import app.bus.EventBusViewModel
import android.content.Intent

class DailyTrendsHolder(
    fm: Fragment,
    val binding: NewsForyouDailyTrendsBinding,
    val onClickLister: Function3<View, Any, ListClickEvent, Unit>
) : RecyclerView.ViewHolder(binding.root) {
    val newsList = ArrayList<News>()
    init {
        val context = binding.root.context
        // The observer and click wiring are set only when the view's context is a
        // FragmentActivity; with any other context the buttons get no listeners.
        if (context is FragmentActivity) {
            // The observer is tied to the activity at Lifecycle.State.CREATED and runs on
            // Dispatchers.Main.immediate, so it can touch views; if no EventBusViewModel is held,
            // the ?. call skips observing.
            ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<Any>(
                context,
                GoogleTrendsSubscriptionEvent::class.java.name, Lifecycle.State.CREATED,
                Dispatchers.Main.immediate,
                false
            ) {
                refreshSubscribeIcon()
            }

            binding.ivSub.setDebouncedClickListener {
                Analytics.logEvent("Add_Calendar_Click", "From", "GoogleTrends Foryou")
                CalendarHelper.addToCalendar(context)
            }
            // The later cast to Activity holds because the check above proved the context is a
            // FragmentActivity.
            binding.llMore.setDebouncedClickListener {
                Analytics.logEvent("DailyTrend_More_Click")
                (context as Activity).startActivity(Intent(context, TopDailyTrendsDetailActivity::class.java))
            }
        }
    }

    /** Brings the subscribe icon back to the subscription's state before the rows are filled again. */
    fun reset() = refreshSubscribeIcon()

    fun refreshSubscribeIcon() {
        binding.ivSub.visibility = View.GONE
        val isSub = CalendarHelper.isSubscribed()
        if (isSub) {
            binding.ivSub.setImageResource(R.drawable.authority_notify2)
            binding.ivSub.setImageTintRes(R.color.c5)
        } else {
            binding.ivSub.setImageResource(R.drawable.authority_notify)
            binding.ivSub.setImageTintRes(R.color.i1)
        }
    }

}
