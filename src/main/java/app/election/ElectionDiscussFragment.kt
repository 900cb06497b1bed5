/*
 * Shows the election discussion feed as a news list, adding a floating post button and a
 * full-screen placeholder to the inherited layout. LocationViewModel.loadNews feeds newsLiveData,
 * and its observer chooses between content, the error view and the placeholder; the placeholder
 * appears through showLoading when the list is empty while connected. Two event-bus subscriptions
 * edit the adapter's current list directly: a newly posted item is inserted at the top, and a
 * blocked user's items are removed.
 */
package app.election

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.api.NetworkUtils
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.dialog.TurnOnMessagePushDialog
import app.news.util.Analytics
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener
import app.newslist.NewsListFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.PostElectionContentEvent
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.ui.post.PostActivity
import kotlinx.coroutines.Dispatchers

class ElectionDiscussFragment : NewsListFragment("discuss") {

    companion object {
        /**
         * Used as the insertion index for newly posted items, so 0 places them at the head of the
         * list.
         */
        const val INITIAL_VALUE = 0
    }

    private val viewModel: LocationViewModel by viewModels()

    /**
     * Created in initViews, so it stays null until then; every use goes through a safe call.
     */
    private var addButton: FloatingActionButton? = null
    /**
     * Created lazily on the first showLoading call and reused afterwards, so it is added to the
     * root only once.
     */
    private var placeholderView: ElectionDiscussEmptyView? = null

    override fun initViews() {
        binding?.apply {
            val rootView = root
            val set = ConstraintSet()
            addButton = FloatingActionButton(requireContext()).apply {
                setCustomSize(54.dipToPx().toInt())
                setImageResource(R.drawable.icon_line_add)
                imageTintList = ColorStateList.valueOf(Color.WHITE)
                elevation = 8.dipToPx()
                backgroundTintList = ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(context, R.color.c5))
                id = View.generateViewId()
                rootView.addView(this, ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT))
                // Cloned after addView so the set holds the root's current constraints; applyTo
                // below applies the button and container edits together.
                set.clone(rootView)
                set.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 30.dipToPx().toInt())
                set.connect(id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 12.dipToPx().toInt())
                setDebouncedClickListener {
                    Analytics.tracker.logEvent("Election_Discuss_Post_Click")
                    PostActivity.start(requireContext(), 1)
                }
            }
            // The container's bottom sits 96dp above the parent, which clears the 54dp button
            // placed 30dp up (30 + 54 = 84) with a 12dp gap.
            set.connect(contentContainer.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM, 96.dipToPx().toInt())
            set.connect(contentContainer.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 12.dipToPx().toInt())
            set.applyTo(rootView)
        }
        super.initViews()
    }

    override fun loadInitialData() {
        viewModel.loadNews(null, null)
    }

    override fun refreshData() {
        viewModel.loadNews(null, null)
    }

    /**
     * Cancels any running load and resets the channel before reloading, so getChannelId returns
     * the reset value afterwards.
     */
    override fun onNetworkAvailable() {
        viewModel.job?.cancel()
        viewModel.forceReload = true
        viewModel.channelId = ""
        viewModel.loadNews(null, null)
    }

    /**
     * No spinner is shown here: the button, error view and list are hidden and the placeholder is
     * shown in their place.
     */
    override fun showLoading() {
        addButton?.visibility = View.GONE
        errorView?.visibility = View.GONE
        val emptyView = placeholderView
        if (emptyView != null) {
            emptyView.visibility = View.VISIBLE
        } else {
            ElectionDiscussEmptyView(requireActivity()).also { placeholderView = it }
                .setActionView {
                    Analytics.tracker.logEvent("Election_Discuss_Post_Click")
                    PostActivity.start(requireContext(), 1)
                }
            // Inserted at index 0, then bringToFront moves it to the end of the child order so it
            // draws above the other children.
            placeholderView?.let { view ->
                binding?.root?.addView(
                    view,
                    0,
                    ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
                view.bringToFront()
            }
        }
        binding?.newsList?.visibility = View.GONE
    }

    override fun showContent() {
        super.showContent()
        // Hides the placeholder after the base class shows the list, since showLoading may have
        // left it visible.
        placeholderView?.visibility = View.GONE
    }

    override fun getChannelId() = viewModel.channelId

    override fun onVisible() {
        Analytics.tracker.logEvent("Election_Discuss_Show")
    }

    override fun prepareSubscriptions() {
        viewModel.newsLiveData.observe(this) { items ->
            val b = binding
            // Read before refreshing is cleared so the submitList callback knows whether a
            // pull-to-refresh caused this update.
            val isTopLoading = b?.swipeRefresh?.isRefreshing ?: false
            b?.swipeRefresh?.isRefreshing = false
            when {
                // A null or empty result shows the error view when offline and the placeholder
                // when connected.
                items.isNullOrEmpty() -> {
                    addButton?.visibility = View.GONE
                    if (!NetworkUtils.isConnected(requireContext())) {
                        showErrorView()
                    } else {
                        showLoading()
                    }
                }

                else -> {
                    addButton?.visibility = View.VISIBLE
                    showContent()
                    adapter?.adEnabled = true
                    // The callback runs after the new list is committed, so scrolling to position
                    // 0 only happens once the refreshed items are in place.
                    adapter?.submitList(items) {
                        if (isTopLoading) {
                            try {
                                binding?.newsList?.scrollToPosition(
                                    0
                                )
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }

        // The handler runs on Dispatchers.Main.immediate, so the adapter is edited on the main
        // thread.
        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<PostElectionContentEvent>(
            this,
            PostElectionContentEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event ->
            adapter?.run {
                try {
                    // currentList is read-only, so it is copied before the new item is inserted; a
                    // list of 5 items becomes 6 with the new post first.
                    val dataList =
                        currentList.toMutableList().apply {
                            add(
                                INITIAL_VALUE,
                                NewsModel.ElectionDiscussItem(event.news)
                            )
                        }
                    // Called in case the placeholder was showing because the list was empty before
                    // this post.
                    showContent()
                    submitList(dataList) {
                        binding?.newsList?.scrollToPosition(0)
                    }
                    TurnOnMessagePushDialog.show(parentFragmentManager,
                        "Election",
                        null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        ViewModelHolder.getViewModel<EventBusViewModel>()?.observeEvent<BlockUserEvent>(
            this,
            BlockUserEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event ->
            adapter?.run {
                // Keeps only discussion posts that were not written by the blocked user
                val dataList =
                    currentList.toMutableList()
                        .filter { item ->
                            if (item is NewsModel.ElectionDiscussItem) {
                                // Items of any other type are dropped as well, and an item whose
                                // realElectionContent is null is kept unless the event's userId is
                                // also null.
                                item.news.realElectionContent?.userId != event.userId
                            } else false
                        }
                // Only the list is replaced here, so an empty result leaves the content view shown
                // instead of the placeholder.
                submitList(dataList)
            }
        }
    }
}
