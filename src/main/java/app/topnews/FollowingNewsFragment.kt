/*
 * Builds a scroll view around a vertical layout whose rows are plain text views made in code, and
 * refills it each time reload() gets a hot-news response. The same filtered list goes to
 * onNewsLoaded after the rows are drawn. The layout reference is held only between onCreateView
 * and onDestroyView.
 */
package app.topnews

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import api.UserApiHolder
import app.news.util.NewsFilter
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.news.hot.HotNewsActivity
import kotlinx.coroutines.launch
import newsdetail.NewsDetailNavigator

/**
 * The top-news module shown above other lists (the me tab, search, an empty follow list): the
 * first hot news of the backend, each opening its detail, and a "more" row to the hot-news screen
 * when asked for. [from] names the host for the reports and the hot-news screen.
 */
class FollowingNewsFragment : Fragment() {
    companion object {
        /**
         * Applied after filtering, so filtered items take no slots: seven fetched with two
         * filtered out still shows five.
         */
        private const val MAX_ITEMS = 5

        fun newInstance(from: String, showMore: Boolean): FollowingNewsFragment =
            FollowingNewsFragment().apply {
                arguments = Bundle().apply {
                    putString("from", from)
                    putBoolean("show_more", showMore)
                }
            }
    }

    /**
     * Empty when the fragment was not made through newInstance.
     */
    val from: String get() = arguments?.getString("from") ?: ""

    /** Hears each loaded list, empty when the backend has none or fails. */
    var onNewsLoaded: ((List<News>) -> Unit)? = null

    /**
     * Nulled in onDestroyView; show() returns early while it is null.
     */
    private var list: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        list = layout
        return ScrollView(inflater.context).apply { addView(layout) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        reload()
    }

    override fun onDestroyView() {
        list = null
        super.onDestroyView()
    }

    fun reload() {
        // Tied to the view lifecycle, so the request is cancelled with the view; reload() needs a
        // created view, since viewLifecycleOwner throws otherwise.
        viewLifecycleOwner.lifecycleScope.launch {
            val result = UserApiHolder.request {
                fetchHotNews(hashMapOf<String, Any>("token" to "", "scene" to 0))
            }
            // A failed request or a missing list becomes an empty list, which clears the rows and
            // still reaches onNewsLoaded.
            val news = result.data?.data?.list?.filterNot { NewsFilter.isFiltered(it) }?.take(MAX_ITEMS)
                ?: emptyList()
            show(news)
            onNewsLoaded?.invoke(news)
        }
    }

    private fun show(news: List<News>) {
        val layout = list ?: return
        layout.removeAllViews()
        news.forEach { item ->
            layout.addView(row(item.title).apply {
                setOnClickListener {
                    // activity is null once the fragment is detached, and the tap then does
                    // nothing.
                    activity?.let { NewsDetailNavigator.openNewsDetail(it, item, eventType = "Top") }
                }
            })
        }
        // The more row needs at least one news row and show_more true; a missing argument counts
        // as false.
        if (news.isNotEmpty() && arguments?.getBoolean("show_more") == true) {
            layout.addView(row(getString(R.string.App_TopNewsTitle)).apply {
                setTextColor(ContextCompat.getColor(context, R.color.c5))
                setOnClickListener { HotNewsActivity.start(activity, from) }
            })
        }
    }

    private fun row(text: String): TextView = TextView(requireContext()).apply {
        this.text = text
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        setPadding(40, 24, 40, 24)
    }
}
