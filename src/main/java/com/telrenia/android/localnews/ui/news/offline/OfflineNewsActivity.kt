/*
 * Shows the offline news list, with toolbar access to offline settings, a delete button and a
 * download button that share a progress panel. In init the NewsFeedAdapter is built with offline
 * click and image handlers, an OfflineNewsListObserver is subscribed to viewModel.newsLiveData,
 * and either the download panel or the swipe spinner is shown. Each onResume asks the view model
 * to load news again. setupViews subscribes to event-bus events from other screens. Block and
 * no-interest events rebuild the adapter's current list without the matching items, like, share
 * and comment events run update coroutines, and OfflineEvent drives the download progress panel.
 */
package com.telrenia.android.localnews.ui.news.offline

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import app.newslist.BaseBindingActivity
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.AddCommentEvent
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.DelCommentEvent
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.core.eventbus.OfflineEvent
import com.telrenia.android.localnews.model.NewsLiveData
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.dailynews.databinding.ActivityOfflineNewsBinding
import app.dialog.CommonDialog
import app.feed.NewsFeedAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.election.SettingsObserver
import offlinenews.BaseViewModel
import app.ui.offlinenews.OfflineClickListener
import app.ui.offlinenews.OfflineImageLoader
import app.ui.offlinenews.OfflineNewsClickHandler
import app.ui.offlinenews.OfflineNewsListObserver
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.createNewsItemDecoration
import app.news.util.isDebounced
import app.news.util.setDebouncedClickListener
import app.news.util.showToastRes
import app.ui.common.EmptyStateView

/**
 * Both init and setupViews read binding and mToolbarBinding, which come from BaseBindingActivity.
 */
class OfflineNewsActivity : BaseBindingActivity<ActivityOfflineNewsBinding>() {
    /**
     * Created in init; every event handler goes through a null check, so events that arrive while
     * it is null change nothing.
     */
    var newsAdapter: NewsFeedAdapter? = null

    var loadingView: EmptyStateView? = null

    /**
     * Constructed directly in the property initializer, so each activity instance gets its own
     * BaseViewModel.
     */
    val viewModel: BaseViewModel = BaseViewModel()

    override fun init() {
        setToolbarTitle(getString(R.string.App_Menu_Offline_News))
        // A missing extra becomes an empty string so the analytics call always receives a non-null
        // value.
        val from = intent?.getStringExtra("from") ?: ""
        Analytics.logEventParam("Sum_OffLineNews_Show", "From", from)
        mToolbarBinding.actionRightMainMenu.setImageResource(R.drawable.icon_line_set)
        newsAdapter = NewsFeedAdapter(this, OfflineNewsClickHandler(this), OfflineImageLoader(this))
        newsAdapter?.adEnabled = true
        // With no item animator, the filtered lists passed to submitList are shown without item
        // animations.
        binding.listOfflineNews.itemAnimator = null
        binding.listOfflineNews.adapter = newsAdapter
        newsAdapter?.let { adapter ->
            binding.listOfflineNews.addItemDecoration(createNewsItemDecoration(this, adapter))
        }
        val listObserver = OfflineNewsListObserver(this)
        // The observed value is cast to NewsLiveData? before it reaches listObserver, and a value
        // of another type would throw a ClassCastException.
        viewModel.newsLiveData.observe(this, SettingsObserver({ listObserver(it as NewsLiveData?) }, 5))
        // If a download is already running when the screen opens, the progress panel is shown at
        // once and the spinner is skipped.
        if (DownloadStatus.isDownloading) {
            binding.viewDownload.visibility = View.VISIBLE
            Analytics.logEvent("Sum_OffLineNews_LoadingDetail_Show")
        } else {
            showRefreshing()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from OfflineSettingActivity, so the list is
        // reloaded each time.
        viewModel.loadNews()
    }

    override fun createBinding(root: ViewGroup?): ActivityOfflineNewsBinding {
        return ActivityOfflineNewsBinding.inflate(layoutInflater, root, false)
    }

    override fun setupViews() {
        mToolbarBinding.actionRightMainMenu.setDebouncedClickListener {
            Analytics.logEvent("Sum_OffLineNews_Setting_Click")
            startActivity(Intent(this@OfflineNewsActivity, OfflineSettingActivity::class.java))
        }
        binding.btnDel.setDebouncedClickListener {
            Analytics.logEvent("Sum_OffLineNews_Delete_Click")
            val commonDialog = CommonDialog()
            commonDialog.message = getString(R.string.App_OffLineNews_Check)
            commonDialog.onCancelClick = OfflineClickListener(this@OfflineNewsActivity, 0)
            commonDialog.show(supportFragmentManager, "")
        }
        binding.btnDownload.setDebouncedClickListener {
            // A second debounce check on top of setDebouncedClickListener; when it reports true,
            // the click is dropped before analytics or the download coroutine.
            if (isDebounced()) return@setDebouncedClickListener
            Analytics.logEvent("Sum_OffLineNews_Download_Click")
            // The download wait runs on NewsCoroutines.ioScope rather than lifecycleScope.
            NewsCoroutines.ioScope.launch {
                awaitSettingsCoroutine()
            }
        }
        // Keep the offline list in sync with events posted from other screens.
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this,
            NoInterestedEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: NoInterestedEvent ->
            val submitList = arrayListOf<NewsModel>()
            // Builds a new list that keeps every item except the news, election and post items
            // whose newsId equals the event's. For example, [news 1, post 2, other] with event
            // newsId 2 becomes [news 1, other].
            newsAdapter?.let { adapter ->
                adapter.currentList.mapIndexed { _, model: NewsModel ->
                    when (model) {
                        is NewsModel.CommonNewsItem -> {
                            if (event.newsId != model.news.newsId) {
                                submitList.add(model)
                            }
                        }
                        is NewsModel.ElectionDiscussItem -> {
                            if (event.newsId != model.news.newsId) {
                                submitList.add(model)
                            }
                        }
                        is NewsModel.NorPostItem -> {
                            if (event.newsId != model.news.newsId) {
                                submitList.add(model)
                            }
                        }
                        else -> {
                            submitList.add(model)
                        }
                    }
                }
                // A fresh list is submitted instead of mutating currentList, which the ListAdapter
                // exposes as read-only.
                adapter.submitList(submitList)
            }
        }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this,
            BlockMediaEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: BlockMediaEvent ->
            val submitList = arrayListOf<NewsModel>()
            newsAdapter?.let { adapter ->
                adapter.currentList.mapIndexed { _, model: NewsModel ->
                    when (model) {
                        is NewsModel.CommonNewsItem -> {
                            // Only CommonNewsItem entries are checked against the blocked mediaId,
                            // and every other item type stays in the list.
                            if (event.mediaId != model.news.mediaId) {
                                submitList.add(model)
                            }
                        }
                        else -> {
                            submitList.add(model)
                        }
                    }
                }
                adapter.submitList(submitList)
            }
        }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this,
            BlockUserEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: BlockUserEvent ->
            val submitList = arrayListOf<NewsModel>()
            newsAdapter?.let { adapter ->
                adapter.currentList.mapIndexed { _, model: NewsModel ->
                    when (model) {
                        is NewsModel.ElectionDiscussItem -> {
                            // When realElectionContent is null the compared userId is null, so the
                            // item is kept unless the event's userId is also null.
                            if (event.userId != model.news.realElectionContent?.userId) {
                                submitList.add(model)
                            }
                        }
                        is NewsModel.NorPostItem -> {
                            // Same rule for posts: a null realPostContent keeps the item for any
                            // non-null event userId.
                            if (event.userId != model.news.realPostContent?.userId) {
                                submitList.add(model)
                            }
                        }
                        else -> {
                            submitList.add(model)
                        }
                    }
                }
                adapter.submitList(submitList)
            }
        }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this,
            LikeShareEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: LikeShareEvent ->
            lifecycleScope.launch {
                // Launched in lifecycleScope, so the update is cancelled if the activity is
                // destroyed.
                likeShareUpdateCoroutine(event)
            }
        }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this,
            AddCommentEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: AddCommentEvent ->
            lifecycleScope.launch {
                addCommentUpdateCoroutine(event)
            }
        }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this,
            DelCommentEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: DelCommentEvent ->
            lifecycleScope.launch {
                // The comment-count change for a deleted comment is handed to CommentCountUpdate
                // with this activity.
                CommentCountUpdate(this@OfflineNewsActivity, event).run()
            }
        }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this,
            OfflineEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false
        ) { event: OfflineEvent ->
            when (event.state) {
                // A started download switches the button to its cancel label and background and
                // shows the panel, with the bar's max set to total. For example, position 0 and
                // total 20 show "0" and "/20".
                0 -> {
                    loadingView?.visibility = View.GONE
                    binding.btnDownload.setBackgroundResource(R.drawable.bg_radius4_c2)
                    binding.tvDownload.text = getString(R.string.App_OffLineNews_Cancel)
                    binding.ivDownload.visibility = View.GONE
                    binding.viewDownload.visibility = View.VISIBLE
                    // max is set before progress so the progress value is measured against the new
                    // total.
                    binding.progressBar.max = event.total
                    binding.progressBar.progress = event.position
                    binding.tvPosition.text = "${event.position}"
                    binding.tvTotal.text = "/${event.total}"
                    Analytics.logEvent("Sum_OffLineNews_LoadingDetail_Show")
                }
                // A progress tick only updates the counters and the bar. For example, position 7
                // and total 20 show "7" and "/20" and fill the bar to 7 of 20.
                1 -> {
                    binding.tvPosition.text = "${event.position}"
                    binding.tvTotal.text = "/${event.total}"
                    binding.progressBar.progress = event.position
                }
                // State 3 only shows the no-news toast and leaves the panel as it is.
                3 -> {
                    showToastRes(R.string.App_OffLineNews_NoNews)
                }
                else -> {
                    // Every state other than 0, 1 and 3 resets the download views through
                    // resetDownloadViewJob on the IO scope.
                    NewsCoroutines.ioScope.launch {
                        resetDownloadViewJob()
                    }
                }
            }
        }
    }

    /**
     * Shows the pull-to-refresh spinner while disabling the gesture, so the user cannot start a
     * refresh while it spins.
     */
    fun showRefreshing() {
        binding.swipeRefresh.apply {
            isRefreshing = true
            isEnabled = false
            setColorSchemeColors(ContextCompat.getColor(context, R.color.c5))
        }
    }

    companion object {
        /**
         * With a null activity nothing is built or started. The "from" value is read back in init
         * for analytics.
         */
        fun start(activity: Activity?) {
            val intent = Intent(activity ?: return, OfflineNewsActivity::class.java)
            intent.putExtra("from", "Me")
            activity?.startActivity(intent)
        }
    }
}
