/*
 * Shows one day's morning or evening listen-news list, driven by the day, type and id extras of
 * the launching intent. getCustomRootView builds the toolbar with back, date title and VIP badge,
 * createBinding supplies the list body, and setupViews subscribes to bus events and starts
 * loadListenNews. Play state comes from comparing the shared AudioService fields with this
 * screen's daytime and type, so the play button and row animations react only to an audio session
 * for the same day and kind. Rows open the news detail unless NewsFilter hides the item.
 */
package com.telrenia.android.localnews.ui.home.news

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import api.UserSession
import app.newslist.BaseBindingActivity
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.ListenNewsPlayStatusEvent
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent
import com.telrenia.android.localnews.core.eventbus.RefreshPowerEvent
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.service.AudioService
import com.telrenia.android.localnews.ui.vip.ProductionActivity
import app.dialog.AdBlockDialog
import app.dialog.NotificationPermissionDialog2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.ActivityListenNewsDetailBinding
import com.telrenia.android.dailynews.databinding.ItemListenNewsDetailBinding
import com.telrenia.android.dailynews.databinding.ListenNewsDetailToolbarBinding
import ui.home.news.loadListenNews
import newsdetail.NewsDetailNavigator
import app.repository.db.NewsRepository
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.NewsFilter
import app.news.util.dipToPx
import app.news.util.loadNewsImage
import app.news.util.setDebouncedClickListener as setupDebouncedClick
import app.ui.common.NoNetworkView

class ListenNewsDetailActivity : BaseBindingActivity<ActivityListenNewsDetailBinding>() {
    private val tag = "ListenNewsDetailTag"
    var openedWirelessSettings = false
    /**
     * Read lazily from the intent; falls back to an empty string when the extra is absent.
     */
    val dataId by lazy { intent.getStringExtra("INTENT_KEY_DATA_ID") ?: "" }
    /**
     * Held in seconds: every formatting call multiplies it by 1000, and the adapter compares it
     * directly with AudioService.startTime. Defaults to 0 when missing.
     */
    val daytime by lazy { intent.getLongExtra("INTENT_KEY_DAYTIME", 0) }
    /**
     * 1 selects the morning title and 2 the night title in init; any other value leaves the
     * layout's default title.
     */
    val type by lazy { intent.getIntExtra("INTENT_KEY_TYPE", 0) }
    /**
     * Kept so updateVipIcon can reach the toolbar views later; while it is null, updateVipIcon
     * does nothing.
     */
    var binding2: ListenNewsDetailToolbarBinding? = null
    /**
     * start always writes false here, so "Push" is logged only when the intent carries true for
     * this key.
     */
    private val isFromPush by lazy { intent.getBooleanExtra("KEY_IS_FROM_PUSH", false) }
    val newsRepository =
        NewsRepository.instance
    var newsList: List<News>? = null

    /**
     * Created and attached to the root view only on its first access.
     */
    val player by lazy {
        NoNetworkView(this).apply {
            attachTo(binding.root)
            setRetryListener {
            }
        }
    }

    override fun hasToolbar(): Boolean = false

    /**
     * Logs the list-show event with its source, then picks the title from type.
     */
    override fun init() {
        Analytics.trackEventWithParam(
            "ListenTopNews_List_Show", "From", if (isFromPush) {
                "Push"
            } else {
                "Other"
            }
        )
        when (type) {
            1 -> binding.tvTitle.setText(R.string.App_ListenMorning)
            2 -> binding.tvTitle.setText(R.string.App_ListenNight)
        }
    }

    /**
     * binding2 is assigned first so that updateVipIcon, called a few lines below, finds the
     * toolbar. The date title converts daytime from seconds to milliseconds before formatting.
     */
    override fun getCustomRootView() = ListenNewsDetailToolbarBinding.inflate(layoutInflater).apply {
        binding2 = this
        actionBack.setupDebouncedClick {
            finish()
        }
        tvTitle.text = DateUtils.formatFullDate(applicationContext, daytime * 1000)

        updateVipIcon()
        cardVip.setupDebouncedClick {
            Analytics.trackEvent("SubscribeIcon_ListenNewsList_Click")
            // VIP users go to ProductionActivity and others get AdBlockDialog; both calls use the
            // same "ListenNewsList" source tag as the click event.
            if (UserSession.isVip()) {
                ProductionActivity.start(this@ListenNewsDetailActivity, "ListenNewsList")
            } else {
                AdBlockDialog.showDialog(supportFragmentManager, "ListenNewsList")
            }
        }

    }.root

    /**
     * Resizes the badge in place (28dp for VIP, 34dp otherwise) and swaps its animation, then
     * restarts it. The show event is logged on every call, not only the first.
     */
    fun updateVipIcon() {
        binding2?.apply {
            Analytics.trackEvent("SubscribeIcon_ListenNewsList_Show")
            if (UserSession.isVip()) {
                ivVip.layoutParams.apply {
                    width = 28.dipToPx().toInt()
                    height = 28.dipToPx().toInt()
                }
                ivVip.setAnimation(R.raw.json_vip2)
            } else {
                ivVip.layoutParams.apply {
                    width = 34.dipToPx().toInt()
                    height = 34.dipToPx().toInt()
                }
                ivVip.setAnimation(R.raw.json_vip_not_opened2)
            }
            ivVip.playAnimation()
        }
    }

    override fun createBinding(parent: ViewGroup?) =
        ActivityListenNewsDetailBinding.inflate(layoutInflater, parent, false)

    override fun setupViews() {
        // Each observer is bound to this activity at the CREATED state and runs on Main.immediate,
        // so handlers run on the main thread.
        ViewModelHolder.viewModel
            ?.observeEvent<NetworkChangeEvent>(
                this@ListenNewsDetailActivity,
                NetworkChangeEvent::class.java.name,
                Lifecycle.State.CREATED,
                Dispatchers.Main.immediate,
                false
            ) {
                // The flag is cleared before reloading, so a burst of network events gives one
                // reload until initialized is set again; an unavailable network clears it without
                // reloading.
                if (initialized) {
                    initialized = false
                    if (it.isAvailable) {
                        reloadNews()
                    }
                }
            }

        ViewModelHolder.viewModel
            ?.observeEvent<BlockMediaEvent>(
                this@ListenNewsDetailActivity,
                BlockMediaEvent::class.java.name,
                Lifecycle.State.CREATED,
                Dispatchers.Main.immediate,
                false
            ) {
                // Rebinding every row reapplies the NewsFilter check after the block list changes.
                binding.listListenNewsDetail.adapter?.notifyDataSetChanged()
            }

        ViewModelHolder.viewModel
            ?.observeEvent<ListenNewsPlayStatusEvent>(
                this@ListenNewsDetailActivity,
                ListenNewsPlayStatusEvent::class.java.name,
                Lifecycle.State.CREATED,
                Dispatchers.Main.immediate,
                false
            ) {
                // The event may arrive while the activity is finishing, so view updates are
                // skipped then.
                if (!isFinishing && !isDestroyed) {
                    updatePlayState()
                }
            }

        ViewModelHolder.viewModel
            ?.observeResumed(this@ListenNewsDetailActivity, RefreshPowerEvent::class.java.name, Dispatchers.Main.immediate) {
                lifecycleScope.launch {
                    ListenNewsDetailInitCoroutine(this@ListenNewsDetailActivity).execute()
                }
            }

        binding.rlTop.setupDebouncedClick {
            // The play toggle is passed into the permission dialog, which decides when to run it.
            NotificationPermissionDialog2.show(this, ListenNewsPlayToggleAction(this))
        }
        // First load of the list; reloadNews launches the same call later.
        lifecycleScope.launch {
            loadListenNews()
        }
    }

    fun reloadNews() {
        lifecycleScope.launch {
            loadListenNews()
        }
    }

    /**
     * For a matching session it hides the loader, shows pause or play from AudioService.isPlaying
     * and rebinds rows so the playing marker moves. Otherwise only the icon is reset and the
     * loader is left as it is.
     */
    fun updatePlayState() {
        if (isCurrentlyPlaying()) {
            AudioService.isPlaying
            binding.loading.isVisible = false
            if (AudioService.isPlaying) {
                binding.ivPlay.setImageResource(R.drawable.icon_suspend)
            } else {
                binding.ivPlay.setImageResource(R.drawable.icon_play)
            }
            binding.listListenNewsDetail.adapter?.notifyDataSetChanged()
        } else {
            binding.ivPlay.setImageResource(R.drawable.icon_play)
        }
    }

    /**
     * Days are compared as formatted date strings, so a session that started at any time on the
     * same calendar day matches. The type must match too, and the service must hold at least one
     * news item.
     */
    fun isCurrentlyPlaying(): Boolean {
        return (AudioService.serviceRunning && DateUtils.formatDateDash(AudioService.startTime * 1000) == DateUtils.formatDateDash(
            daytime * 1000
        ) && AudioService.audioType == type && AudioService.newsList.isNotEmpty())
    }

    /**
     * Keeps its own list, which shadows the activity's newsList inside this class.
     */
    inner class NewsAdapter(val newsList: List<News>) : RecyclerView.Adapter<NewsViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            NewsViewHolder(
                ItemListenNewsDetailBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )

        override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
            val news = newsList[position]
            holder.news = news
            val binding = holder.binding
            // Ranks start at 1, so position 0 shows "1".
            binding.tvNum.text = (position + 1).toString()

            // Stricter than isCurrentlyPlaying: the start time must equal daytime exactly and
            // audio must be playing, not just the service running.
            if (AudioService.isPlaying && AudioService.startTime == daytime && AudioService.currentNews?.newsId == news.newsId) {
                binding.tvNum.isVisible = false
                binding.playingLottie.isVisible = true
                binding.playingLottie.playAnimation()
            } else {
                binding.tvNum.isVisible = true
                binding.playingLottie.isVisible = false
                binding.playingLottie.cancelAnimation()
            }
            // The first three ranks get their own colours and every later rank shares one.
            when (position) {
                0 -> binding.tvNum.setTextColor(Color.parseColor("#F0483F"))
                1 -> binding.tvNum.setTextColor(Color.parseColor("#F47D49"))
                2 -> binding.tvNum.setTextColor(Color.parseColor("#FFC224"))
                else -> binding.tvNum.setTextColor(Color.parseColor("#00A7E6"))
            }
            loadNewsImage(binding.ivNewsPhoto, null, null, news, null)
            // Filtered items keep their row but show an overlay, a struck-through hint string in
            // place of the title, and the dimmer t4 colour.
            if (NewsFilter.isFiltered(news)) {
                binding.background.isVisible = true
                val spanString = SpannableString(this@ListenNewsDetailActivity.getString(R.string.App_Comment_Hint))
                // The span covers the whole string, from 0 to its length.
                spanString.setSpan(StrikethroughSpan(), 0, spanString.length, 0)
                binding.tvTitle.text = spanString
                binding.tvTitle.setTextColor(ContextCompat.getColor(this@ListenNewsDetailActivity, R.color.t4))
            } else {
                binding.background.isVisible = false
                binding.tvTitle.text = news.title
                binding.tvTitle.setTextColor(ContextCompat.getColor(this@ListenNewsDetailActivity, R.color.t1))
            }
        }

        override fun getItemCount() = newsList.size
    }

    /**
     * The click listener is set once in init, so it reads the news field, which onBindViewHolder
     * updates on every bind.
     */
    inner class NewsViewHolder(val binding: ItemListenNewsDetailBinding) : RecyclerView.ViewHolder(binding.root) {
        var news: News? = null

        init {
            binding.root.setupDebouncedClick {
                // news is null until the first bind, and taps before then are ignored.
                val item = news ?: return@setupDebouncedClick
                // Matches the struck-through display, so filtered items cannot be opened.
                if (NewsFilter.isFiltered(item)) {
                    return@setupDebouncedClick
                }
                NewsDetailNavigator.openNewsFromEvent(
                    this@ListenNewsDetailActivity,
                    "ListeningList",
                    item,
                    null
                )
            }
        }
    }

    companion object {
        /**
         * Writes the extras under the same keys the lazy properties read.
         */
        fun start(
            activity: Activity?,
            dataId: String,
            daytime: Long,
            type: Int
        ) {
            val intent = Intent(activity, ListenNewsDetailActivity::class.java)
            intent.putExtra("INTENT_KEY_DATA_ID", dataId)
            intent.putExtra("INTENT_KEY_DAYTIME", daytime)
            intent.putExtra("INTENT_KEY_TYPE", type)
            intent.putExtra("KEY_IS_FROM_PUSH", false)
            activity?.startActivity(intent)
        }
    }

}
