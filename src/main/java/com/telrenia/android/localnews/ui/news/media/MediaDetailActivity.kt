/*
 * Shows a paged list of news for one media source. The companion launcher packs an id, name, icon
 * URL and home URL into intent extras, and init reads them back. When the id is not positive, init
 * closes the screen; otherwise it builds an adapter whose click callback opens news detail,
 * comments, follow or link screens, then feeds the view model's paging flow into it. setupViews
 * adds the back button and three event-bus observers: two patch items in the adapter's current
 * snapshot in place, and the not-interested one reloads the whole list. The observers use
 * mAdapter, which is lateinit and only assigned in init.
 */
package com.telrenia.android.localnews.ui.news.media

import adapters.MediaDetailAdapter
import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.newslist.BaseBindingActivity
import base.ClickType
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.FollowEvent
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.model.MediaDetailModel
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.news.detail.NewsLinkActivity
import app.news.util.EventTracker
import app.news.util.dipToPx
import app.news.util.isDebounced
import app.news.util.loadFail
import androidx.lifecycle.Lifecycle
import com.telrenia.android.dailynews.databinding.ActivityMediaDetailBinding
import decoration.SpaceItemDecoration
import eventbus.EventBusProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import newsdetail.NewsDetailNavigator
import media.ui.MediaDetailViewModel
import eventbus.EventBusCore

class MediaDetailActivity : BaseBindingActivity<ActivityMediaDetailBinding>() {

    /**
     * Stays -1 when the extra is missing, which the check in init treats the same as 0 or any
     * negative id.
     */
    private var mediaId = -1
    /**
     * This and the two URLs below keep their empty defaults when an extra is null, and are passed
     * to the view model unchanged.
     */
    private var mediaName = ""
    private var iconUrl = ""
    private var homeUrl = ""

    companion object {
        fun launch(
            activity: Activity,
            mediaId: Int,
            mediaName: String?,
            iconUrl: String?,
            homeUrl: String?
        ) {
            val intent = Intent(activity, MediaDetailActivity::class.java)
            // These four keys must match the ones read in init, or the values silently fall back
            // to their defaults.
            intent.putExtra("intent_media", mediaId)
            intent.putExtra("intent_media_name", mediaName)
            intent.putExtra("intent_media_iconurl", iconUrl)
            intent.putExtra("intent_media_homeurl", homeUrl)
            activity.startActivity(intent)
            // Logged as soon as startActivity is called, so it counts launch requests even if init
            // later finishes because of a bad id.
            EventTracker.logEvent("Discover_MediaHome_Show", "NewsName", mediaName)
        }
    }

    private val viewModel: MediaDetailViewModel by viewModels()

    private lateinit var mAdapter: MediaDetailAdapter

    override fun init() {
        mediaId = intent.getIntExtra("intent_media", -1)
        intent.getStringExtra("intent_media_name")?.let {
            mediaName = it
        }
        intent.getStringExtra("intent_media_iconurl")?.let {
            iconUrl = it
        }
        intent.getStringExtra("intent_media_homeurl")?.let {
            homeUrl = it
        }
        // Returning here happens before mAdapter is assigned, so nothing later on this path may
        // read it.
        if (mediaId <= 0) {
            finish()
            return
        }
        mAdapter = MediaDetailAdapter(this, onClick = onClick@{ _, data, type ->
            if (isDebounced()) return@onClick
            when (type) {
                ClickType.NEWS_LIST_VIEW -> {
                    if (data is News) {
                        // Passes both the row id and newsId, with the screen tag "MediaHome" and a
                        // forced "foryou" type.
                        NewsDetailNavigator.startDetailActivity(
                            this,
                            data.id, data.newsId, 4, null,
                            "MediaHome",
                            forceType = "foryou"
                        )
                    }
                }
                ClickType.NEWS_COMMENT_VIEW -> {
                    if (data is News) {
                        CommentListActivity.Launcher().start(this, data.objType, data.newsId)
                    }
                }
                ClickType.MEDIA_FOLLOW_VIEW -> {
                    if (data is NewsMedia) {
                        // Sends the item's current follow value, not a flipped one, so the view
                        // model gets the state from before the tap.
                        viewModel.markMediaFollow(
                            data.mediaId,
                            data.follow,
                            5
                        )
                    }
                }
                ClickType.MEDIA_INFO_LINK_VIEW -> {
                    if (data is NewsMedia) {
                        NewsLinkActivity.launch(
                            this,
                            data.mediaName,
                            data.homeUrl
                        )
                    }
                }
                ClickType.MEDIA_HEADER_LINK_VIEW -> {
                    // The header sends a Pair of title and URL; both halves are cast to String,
                    // and a non-String value would throw here.
                    if (data is Pair<*, *>) {
                        NewsLinkActivity.launch(
                            this,
                            data.first as String,
                            data.second as String
                        )
                    }
                }
                else -> {}
            }
        }, onLoadImage = { img, data, type ->
            if (type == ClickType.LOAD_CACHE_IMAGE && data is News) {
                // Only ShapeableImageView targets are retried; loadFail runs in this activity's
                // lifecycleScope, so its work stops when the activity is destroyed.
                if (img is ShapeableImageView) {
                    loadFail(
                        data,
                        img,
                        this@MediaDetailActivity.lifecycleScope
                    )
                }
            }
        })
        binding.rvList.apply {
            // With no animator, the notifyItemChanged calls from the event observers redraw rows
            // without change animations.
            itemAnimator = null
            addItemDecoration(
                SpaceItemDecoration(
                    this@MediaDetailActivity,
                    6f.dipToPx().toInt(),
                    ContextCompat.getColor(this@MediaDetailActivity, R.color.c1_1)
                )
            )
            adapter = mAdapter
        }
        binding.swipeRefresh.setColorSchemeColors(ContextCompat.getColor(this, R.color.c5))
        binding.swipeRefresh.setOnRefreshListener {
            mAdapter.refresh()
            // The spinner is hidden right away rather than when the reload finishes.
            binding.swipeRefresh.isRefreshing = false
        }
        lifecycleScope.launch {
            viewModel.getMediaDetailList(
                mediaId,
                mediaName,
                iconUrl,
                homeUrl
            ).collectLatest {
                mAdapter.submitData(it)
            }
        }
    }

    override fun createBinding(parent: ViewGroup?): ActivityMediaDetailBinding {
        // attachToParent is false, so the caller decides where the inflated root is added; parent
        // may be null.
        return ActivityMediaDetailBinding.inflate(
            layoutInflater,
            parent,
            false
        )
    }

    override fun setupViews() {
        binding.ivBack.setOnClickListener {
            // Calls the superclass back handling directly.
            super.onBackPressed()
        }

        (EventBusProvider.getViewModel() as EventBusCore?)?.observeEvent(
            this@MediaDetailActivity,
            FollowEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
        ) { event: FollowEvent ->
            mAdapter.snapshot().mapIndexed { index, data ->
                if (data is MediaDetailModel.MediaHeaderItem) {
                    // The Int flag is compared with the Boolean event as 1 or 0; for example,
                    // isFollow true becomes 1 and is written only if the stored value differs.
                    data.apply {
                        val isFollow = if (event.isFollow) 1 else 0
                        if (newsMedia.mediaId == event.mediaId && newsMedia.follow != isFollow) {
                            newsMedia.follow = isFollow
                        }
                    }
                    // Every header item is redrawn on each follow event, even when its media id
                    // did not match.
                    mAdapter.notifyItemChanged(index)
                }
            }
        }

        (EventBusProvider.getViewModel() as EventBusCore?)?.observeEvent(
            this@MediaDetailActivity,
            LikeShareEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
        ) { data: LikeShareEvent ->
            mAdapter.snapshot().mapIndexed { index, item ->
                if (item is MediaDetailModel.MediaNewsItem) {
                    // Rows are matched by newsId, so every copy of the same story in the list is
                    // updated and redrawn, and other rows are left alone.
                    item.apply {
                        if (news.newsId == data.news.newsId) {
                            news.likeCount = data.news.likeCount
                            news.shareCount = data.news.shareCount
                            news.isLiked = data.news.isLiked
                            // Runs after the three fields are copied, so it sees the event's
                            // counts already applied to this row's News.
                            ui.home.news.initLikeShare(data, news)
                            mAdapter.notifyItemChanged(index)
                        }
                    }
                }
            }
        }

        (EventBusProvider.getViewModel() as EventBusCore?)?.observeEvent(
            this@MediaDetailActivity,
            NoInterestedEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
        ) { _: NoInterestedEvent ->
            mAdapter.refresh()
        }
    }

    /**
     * Always false for this screen.
     */
    fun isFullScreen() = false

}
