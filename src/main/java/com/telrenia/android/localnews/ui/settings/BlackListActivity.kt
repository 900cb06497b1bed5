/*
 * Shows blocked users and blocked media in one list, newest first, and opens a row's user or media
 * page on tap. loadData runs both block-list requests in parallel, writes the returned ids into
 * NewsFilter's block sets and PushPrefStore, then merges both lists into BlackListItem rows for
 * BlackListAdapter. Unblock events from the EventBusViewModel remove matching rows from
 * adapter.items directly. updateViewVisibility picks between the list and a placeholder, so it has
 * to run after each change to the items.
 */
package com.telrenia.android.localnews.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.UserApiHolder
import app.newslist.BaseBindingActivity
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.util.AvatarColors
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.UnBlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.UnBlockUserEvent
import com.telrenia.android.localnews.network.rsp.BlockMediaListRsp
import com.telrenia.android.localnews.network.rsp.BlockUserListRsp
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import com.telrenia.android.localnews.ui.user.UserHomePageActivity
import app.ui.common.EmptyStateView
import app.ui.common.NoNetworkView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import language.LanguageHelper
import com.telrenia.android.dailynews.databinding.ActivityBlackListBinding
import com.telrenia.android.dailynews.databinding.ItemBlackHolderBinding
import app.news.util.NewsFilter
import app.news.util.PushPrefStore
import app.news.util.setDebouncedClickListener
import java.util.Date

class BlackListActivity : BaseBindingActivity<ActivityBlackListBinding>() {

    companion object {
        fun start(context: android.content.Context) {
            context.startActivity(android.content.Intent(context, BlackListActivity::class.java))
        }
    }

    /**
     * Lazily built and attached to the root on first access; it is made visible only when both
     * requests come back without a list, and its retry listener calls loadData again.
     */
    private val emptyView by lazy {
        NoNetworkView(this).apply {
            attachTo(binding.root)
            setRetryListener { loadData() }
        }
    }
    /**
     * Shows the no-data message and image; updateViewVisibility makes it visible whenever the
     * adapter holds no rows.
     */
    private val loadingView by lazy {
        EmptyStateView(this).apply {
            showMessage(R.string.App_NoData, R.drawable.no_news, EmptyStateView.NO_TIP)
            attachTo(this@BlackListActivity.binding.root)
        }
    }
    /**
     * A getter rather than a stored field, so it reads binding each time it is used.
     */
    private val listView get() = binding.listView

    private val adapter by lazy { BlackListAdapter() }

    /**
     * The adapter is attached here, before setupViews starts the first load, so the first
     * notifyDataSetChanged already reaches the RecyclerView.
     */
    override fun init() {
        setToolbarTitle(getString(R.string.App_BlockedList))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE

        with(binding) {
            listView.adapter = adapter
            swipeRefresh.setColorSchemeColors(
                ContextCompat.getColor(this@BlackListActivity, R.color.c5)
            )
        }
    }

    override fun setupViews() {
        binding.swipeRefresh.setOnRefreshListener { loadData() }

        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this,
            UnBlockMediaEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
        ) { event: UnBlockMediaEvent ->
            val mediaId = event.mediaId
            // removeIf returns true only if some row matched, so the list is redrawn only then;
            // visibility is still rechecked so that removing the last row brings up the no-data
            // view.
            if (adapter.items.removeIf { it is BlackListItem.MediaItem && it.media.mediaId == mediaId }) {
                adapter.notifyDataSetChanged()
            }
            updateViewVisibility()
        }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent(
            this,
            UnBlockUserEvent::class.java.name,
            Lifecycle.State.CREATED,
            Dispatchers.Main.immediate,
            false,
        ) { event: UnBlockUserEvent ->
            val userId = event.userId
            if (adapter.items.removeIf { it is BlackListItem.UserItem && it.user.userId == userId }) {
                adapter.notifyDataSetChanged()
            }
            updateViewVisibility()
        }

        // Only the first load happens here; later loads come from pull-to-refresh or from
        // emptyView's retry.
        loadData()
    }

    fun loadData() {
        lifecycleScope.launch {
            // The placeholders are hidden and the list area is shown before the requests start, so
            // a retry from emptyView shows the refresh spinner over the list instead of the error
            // view.
            binding.swipeRefresh.isRefreshing = true

            loadingView.isGone = true
            emptyView.isGone = true
            listView.isGone = false

            var userList: List<BlockUserListRsp>? = null
            var mediaList: List<BlockMediaListRsp>? = null
            // Both requests run at the same time on IO, and awaitAll suspends until both finish.
            // Each one writes only its own variable, and a missing data or list leaves that
            // variable null.
            listOf(
                async(Dispatchers.IO) {
                    userList = UserApiHolder.request { fetchBlackUserList() }.data
                        ?.data?.list
                },
                async(Dispatchers.IO) {
                    mediaList = UserApiHolder.request { fetchBlackMediaList() }.data
                        ?.data?.list
                },
            ).awaitAll()

            binding.swipeRefresh.isRefreshing = false
            // This counts as a failure only when both lists are missing. If users arrive and media
            // fails, only user rows are shown and only the user block set is replaced.
            if (userList == null && mediaList == null) {
                emptyView.isVisible = true
                loadingView.isGone = true
                listView.isGone = true
                return@launch
            }

            // Only a list that actually arrived replaces its local block set. Entries with a null
            // id are dropped by mapNotNull.
            withContext(Dispatchers.IO) {
                // 更新用户屏蔽列表到本地
                userList?.mapNotNull { it.userId }?.let { userIds ->
                    NewsFilter.blockUserIds.apply {
                        // Clearing before addAll replaces the set instead of merging into it, so
                        // ids that the server no longer returns are removed locally too.
                        clear()
                        addAll(userIds)
                        PushPrefStore["KEY_BLOCK_USER_ID_LIST"] = this
                    }
                }
                // 更新媒体屏蔽列表到本地
                mediaList?.mapNotNull { it.mediaId }?.let { mediaIds ->
                    NewsFilter.blockMediaIds.apply {
                        clear()
                        addAll(mediaIds)
                        PushPrefStore["KEY_BLOCK_MEDIA_ID_LIST"] = this
                    }
                }
                (mutableListOf<BlackListItem>()).apply {
                    userList?.forEach {
                        // A missing updateTime becomes 0, which puts that entry at the end after
                        // sorting.
                        add(BlackListItem.UserItem(it, it.updateTime ?: 0L))
                    }
                    mediaList?.forEach {
                        add(BlackListItem.MediaItem(it, it.updateTime ?: 0L))
                    }
                }.sortedByDescending { it.time }
            }.apply {
                // The sorted list returned by withContext is applied back on the lifecycleScope
                // coroutine, and it replaces the adapter's rows entirely.
                adapter.items.clear()
                adapter.items.addAll(this)
                adapter.notifyDataSetChanged()
                updateViewVisibility()
            }
        }
    }

    /**
     * Neither branch shows emptyView; only the failure branch in loadData does that.
     */
    private fun updateViewVisibility() {
        if (adapter.itemCount == 0) {
            emptyView.isGone = true
            loadingView.isVisible = true
            listView.isGone = true
        } else {
            loadingView.isGone = true
            emptyView.isGone = true
            listView.isVisible = true
        }
    }

    override fun createBinding(parent: ViewGroup?): ActivityBlackListBinding {
        return ActivityBlackListBinding.inflate(layoutInflater, parent, false)
    }

    inner class BlackListAdapter :
        RecyclerView.Adapter<BlackListViewHolder>() {

        /**
         * The activity changes this list in place, so each change has to be followed by
         * notifyDataSetChanged.
         */
        val items = ArrayList<BlackListItem>()

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): BlackListViewHolder {
            return BlackListViewHolder(
                ItemBlackHolderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: BlackListViewHolder, position: Int) {
            with(holder.binding) {
                // The divider line is hidden only on the first row.
                vLine.isVisible = position != 0

                when (val item = items[position]) {
                    is BlackListItem.UserItem -> {
                        val user = item.user
                        // Both holder fields are set on every bind because holders are recycled; a
                        // stale value in the other field would make a tap open the wrong page.
                        holder.userItem = user
                        holder.mediaItem = null

                        // The avatar color comes from the userId, with 0 when it is missing, so a
                        // given id always gets the same color.
                        avatar.setHeader(
                            user.photo.orEmpty(),
                            user.name.orEmpty(),
                            AvatarColors.colorFor(user.userId ?: 0L),
                            23f
                        )

                        tvName.text = user.showName

                        val info = StringBuffer()
                        info.append(user.cityShow)
                        // The admin code is appended after the city unless the user language is
                        // "jp" or the code is empty, which gives text like "City,Code | " followed
                        // by the registration date.
                        if (LanguageHelper.userLanguage != "jp" &&
                            !user.adminCode.isNullOrEmpty()
                        ) {
                            info.append(",")
                            info.append(user.adminCode)
                        }
                        info.append(" | ")
                        // joinTime is multiplied by 1000 to make the milliseconds that Date
                        // expects; a missing value formats as the epoch date.
                        val time = android.text.format.DateFormat.format("yyyy/MM/dd", Date((user.joinTime ?: 0L) * 1000))
                        info.append(getString(R.string.App_Registration_Date, time))
                        tvInfo.text = info.toString()
                    }
                    is BlackListItem.MediaItem -> {
                        val media = item.media
                        holder.userItem = null
                        holder.mediaItem = media

                        avatar.setHeader(
                            media.iconUrl.orEmpty(),
                            media.mediaName.orEmpty(),
                            AvatarColors.colorFor((media.mediaId ?: 0).toLong()),
                            23f
                        )
                        tvName.text = media.mediaName

                        // The info line for a media row is its homeUrl.
                        tvInfo.text = media.homeUrl
                    }
                }
            }
        }
    }

    /**
     * time is the sort key, taken from updateTime, or 0 when updateTime is missing.
     */
    sealed class BlackListItem(open val time: Long) {
        data class UserItem(val user: BlockUserListRsp, override val time: Long) :
            BlackListItem(time)

        data class MediaItem(val media: BlockMediaListRsp, override val time: Long) :
            BlackListItem(time)
    }

    inner class BlackListViewHolder(val binding: ItemBlackHolderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        var userItem: BlockUserListRsp? = null
        var mediaItem: BlockMediaListRsp? = null

        /**
         * The listener is set once per holder and reads userItem and mediaItem at tap time, so it
         * follows whatever row was bound last. A user row takes precedence, and the return skips
         * the media branch.
         */
        init {
            binding.content.setDebouncedClickListener {
                userItem?.apply {
                    UserHomePageActivity.start(
                        this@BlackListActivity,
                        userId ?: 0L,
                        name.orEmpty(), "BlockList"
                    )
                    return@setDebouncedClickListener
                }
                mediaItem?.apply {
                    // A missing mediaId is passed as 0.
                    MediaHomeActivity.launch(this@BlackListActivity, mediaId ?: 0, false)
                }
            }
        }
    }
}
