/*
 * loadData fills a private list of days that ListenAdapter binds from, and each row reads
 * AudioService's static state (serviceRunning, isPlaying, audioType, startTime) to pick its play
 * or pause icons. The click handlers and the start-up and resume logic live in separate classes
 * that are given the activity, so they work through its public members: newsList, audioActive,
 * loadData, updatePlayStatus and stopAudio. Each ListenNewsPlayStatusEvent on the event bus, and
 * each stopAudio, redraws every row.
 */
package com.telrenia.android.localnews.ui.home.news

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.UserApiHolder
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.setDebouncedClickListener
import app.newslist.BaseBindingActivity
import app.repository.db.NewsRepository
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityListenNewsBinding
import com.telrenia.android.dailynews.databinding.ItemListenNewsBinding
import com.telrenia.android.localnews.core.eventbus.ListenNewsPlayStatusEvent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.rsp.ListenNewsInfo
import com.telrenia.android.localnews.service.AudioService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The listening list: the days of /api/news/v2/dailyTopNewsForDay, each with its morning (type 1)
 * and evening (type 2) briefing. A play button loads that briefing's news (DailyTopNewsLoader) and
 * hands them to AudioService; a title opens the briefing's list (ListenNewsDetailActivity).
 */
class ListenNewsActivity : BaseBindingActivity<ActivityListenNewsBinding>() {

    /**
     * Lazy, so the shared repository instance is only read on first use.
     */
    val newsRepository: NewsRepository by lazy { NewsRepository.instance }
    /** The news of the briefing that plays, as DailyTopNewsLoader last loaded them. */
    val newsList = ArrayList<News>()
    private val days = ArrayList<ListenNewsInfo>()
    /**
     * The entry point's label, empty when the extra is missing; it only goes into the show event.
     */
    private val from by lazy { intent.getStringExtra("KEY_LISTEN_NEWS_FROM") ?: "" }
    private val fromSysPush by lazy { intent.getBooleanExtra("KEY_LISTEN_NEWS_FROM_SYS_PUSH", false) }
    /** Whether this screen started the audio that plays. */
    var audioActive = false

    override fun hasToolbar(): Boolean = false

    override fun createBinding(parent: ViewGroup?): ActivityListenNewsBinding =
        ActivityListenNewsBinding.inflate(layoutInflater, parent, false)

    override fun init() {
        // A system push is logged as "Push", in place of the from label.
        Analytics.logEventWithParam("ListenTopNews_Show", "From", if (fromSysPush) "Push" else from)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = ListenAdapter()
    }

    override fun setupViews() {
        binding.ivBack.setDebouncedClickListener { finish() }
        (ViewModelHolder.getViewModel() as EventBusViewModel?)?.observeEvent<ListenNewsPlayStatusEvent>(
            this, ListenNewsPlayStatusEvent::class.java.name, Lifecycle.State.CREATED, Dispatchers.Main.immediate, false
        ) {
            updatePlayStatus()
        }
        // The first load is left to ListenNewsInitContinuation, run in the activity's lifecycle
        // scope so it is cancelled on destroy.
        lifecycleScope.launch { ListenNewsInitContinuation(this@ListenNewsActivity).invoke(this) }
    }

    /** Loads the days that have briefings; refresh replaces the shown list. */
    suspend fun loadData(refresh: Boolean) {
        binding.loading.isVisible = true
        val result = UserApiHolder.request { fetchDailyTopNewsForDay(hashMapOf<String, String>()) }
        // Hidden before the result is checked, so the indicator also goes away when the request
        // fails.
        binding.loading.isVisible = false
        // Without a list in the response the days shown stay as they were.
        val list = result.data?.data?.list ?: return
        if (refresh) days.clear()
        days.addAll(list)
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    /** Redraws the rows' play buttons from AudioService's state. */
    fun updatePlayStatus() {
        // Only ever raised here; stopAudio is where it is lowered.
        if (AudioService.isPlaying) audioActive = true
        binding.recyclerView.adapter?.notifyDataSetChanged()
    }

    /** Stops the audio that this screen started; pause only pauses it. */
    fun stopAudio(pause: Boolean) {
        // When the service isn't running nothing is sent, but the flag is still cleared below.
        if (AudioService.serviceRunning) {
            if (pause) AudioService.sendPauseBroadcast() else stopService(Intent(this, AudioService::class.java))
        }
        audioActive = false
        updatePlayStatus()
    }

    override fun onResume() {
        super.onResume()
        // Each time the screen comes back, ListenNewsStopCheckAction is run with this activity.
        ListenNewsStopCheckAction(this).invoke()
    }

    inner class ListenAdapter : RecyclerView.Adapter<ListenViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            ListenViewHolder(ItemListenNewsBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = days.size

        /**
         * A row is current when the running service's startTime equals the row's dayTime; only
         * then, and only while it plays, does the button of the playing audioType (1 breaking, 2
         * headline) show the pause icon. E.g. playing, same day, audioType 2 gives the headline
         * pause and the breaking play.
         */
        override fun onBindViewHolder(holder: ListenViewHolder, position: Int) {
            val info = days[position]
            holder.info = info
            val b = holder.binding
            // dayTime is multiplied by 1000 before formatting, so it is held in seconds.
            b.tvDate.text = DateUtils.formatFullDate(this@ListenNewsActivity, info.dayTime * 1000)
            b.tvBreaking.setOnClickListener(ListenNewsDetailClick1(this@ListenNewsActivity, info))
            b.tvHeadline.setOnClickListener(ListenNewsDetailClick2(this@ListenNewsActivity, info))
            b.ivPlayBreaking.setOnClickListener(ListenPlayClick(this@ListenNewsActivity, holder, info))
            b.ivPlayHeadline.setOnClickListener(ListenHeadlineClick(this@ListenNewsActivity, holder, info))
            val current = holder.isCurrentNews(info)
            val playing = current && AudioService.isPlaying
            // Both spinners are reset on every bind, so a recycled row never keeps one.
            b.loadingBreaking.visibility = View.GONE
            b.loadingHeadline.visibility = View.GONE
            b.ivPlayBreaking.setImageResource(
                if (playing && AudioService.audioType == 1) R.drawable.icon_suspend else R.drawable.icon_play
            )
            b.ivPlayHeadline.setImageResource(
                if (playing && AudioService.audioType == 2) R.drawable.icon_suspend else R.drawable.icon_play
            )
        }
    }

    inner class ListenViewHolder(val binding: ItemListenNewsBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The day bound last, set on every bind.
         */
        var info: ListenNewsInfo? = null

        /** Whether the audio service plays the briefings of this row's day. */
        fun isCurrentNews(info: ListenNewsInfo): Boolean =
            AudioService.serviceRunning && AudioService.startTime == info.dayTime
    }

    companion object {
        /**
         * A null activity starts nothing.
         */
        fun start(activity: Activity?, from: String, fromSysPush: Boolean) {
            val intent = Intent(activity ?: return, ListenNewsActivity::class.java)
            intent.putExtra("KEY_LISTEN_NEWS_FROM", from)
            intent.putExtra("KEY_LISTEN_NEWS_FROM_SYS_PUSH", fromSysPush)
            activity.startActivity(intent)
        }
    }
}
