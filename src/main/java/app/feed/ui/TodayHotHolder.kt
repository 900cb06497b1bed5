/*
 * Rotates trending news titles in a TextSwitcher inside a feed row. bindTitles sets the current
 * title, the click target and the switcher's views, and on the first bind it subscribes an
 * observer to HomeTodayHotRunEvent. Each matching event advances the shared index through the
 * latest bound titles and switches the text with the slide animations.
 */
package app.feed.ui

import android.text.SpannableString
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.NewsCoroutines
import app.news.util.dipToPx
import app.newslist.ListClickEvent
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.HomeTodayHotRunEvent
import com.telrenia.android.localnews.model.News
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.ItemTodayHotBinding

class TodayHotHolder(val binding: ItemTodayHotBinding, val onClickLister: (view: View, data: Any, event: ListClickEvent) -> Unit) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Position of the shown title, shared by bindTitles and the observer and wrapped to 0 at the
     * end of the list.
     */
    var index = 0
    /**
     * Set on the first non-empty bind so the holder subscribes at most once.
     */
    private var started = false
    /**
     * Titles from the most recent bind, read by the event observer.
     */
    private var latestTitles: List<News>? = null

    fun bindTitles(titles: List<News>?, fromType: Int) {
        // Null or empty input leaves the row unchanged.
        if (titles.isNullOrEmpty()) return
        latestTitles = titles
        try {
            // A rebind with fewer titles restarts the rotation: index 4 with 3 titles becomes 0.
            if (index >= titles.size) index = 0
            binding.lottieView.visibility = View.VISIBLE
            binding.lottieView.playAnimation()

            val context = binding.textSwitcher.context
            // ViewSwitcher accepts at most two children and setFactory adds two, so the old views
            // are removed before each rebind.
            binding.textSwitcher.removeAllViews()

            binding.textSwitcher.setFactory(TodayHotViewFactory(context, this))
            binding.textSwitcher.setText(styleTitle(titles[index].title))
            binding.textSwitcher.setInAnimation(context, R.anim.text_show_anim)
            binding.textSwitcher.setOutAnimation(context, R.anim.text_hide_anim)

            if (!started) {
                started = true
                // Captures the first bind's fromType. Later rebinds never replace this
                // observer, which reads the latest bound titles.
                val observer = TodayHotEventObserver(fromType, titles)
                // subscribe the observer to HomeTodayHotRunEvent on the event bus
                NewsCoroutines.mainScope.launch(Dispatchers.Main) {
                    // Collected while the screen holding the row is alive.
                    val owner = binding.root.context as? LifecycleOwner ?: return@launch
                    (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
                        owner, HomeTodayHotRunEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main, false, observer
                    )
                }
            }

            binding.textSwitcher.setOnClickListener(TodayHotClickListener(this, titles))

        } catch (t: Throwable) {
            // Any failure during binding is printed and swallowed, which can leave the row partly
            // bound.
            t.printStackTrace()
        }
    }

    fun styleTitle(title: String): SpannableString {
        // Indents only the first line by 32dp; wrapped lines start at the margin.
        val leadingMarginSpan = LeadingMarginSpan.Standard(32.dipToPx().toInt(), 0)
        val result = SpannableString(title)
        result.setSpan(leadingMarginSpan, 0, result.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        return result
    }

    inner class TodayHotEventObserver(private val fromType: Int, private val titles: List<News>) : (HomeTodayHotRunEvent) -> Unit {
        override fun invoke(event: HomeTodayHotRunEvent) {
            if (fromType != event.fromType) return
            val titles = latestTitles ?: titles
            if (titles.isEmpty()) return
            // Advances and wraps the index: with 3 titles, index 2 becomes 0.
            index += 1
            if (index >= titles.size) index = 0
            titles.size
            titles[index].newsId
            titles[index].title
            binding.textSwitcher.setText(styleTitle(titles[index].title))
        }
    }
}
