/*
 * Turns a list of NewsModel items into RecyclerView rows for a news feed. getItemViewType maps
 * each item subtype to a layout resource id, and for CommonNewsItem and NorPostItem it also uses
 * the current browser mode. onCreateViewHolder treats that id only as a key: it inflates a
 * binding, which is not always the layout with that name, and wraps it in the matching holder.
 * onBindViewHolder casts the holder back and fills it from the item. The payload overload
 * refreshes a few kinds in place and otherwise runs the full bind. onViewRecycled releases images
 * and ads. Every id getItemViewType can return needs its own create branch, or the row gets the
 * fallback holder.
 */
package app.feed

import ads.AdManager
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.ForyouTopNewsEmpty
import com.telrenia.android.localnews.core.eventbus.HomeTodayHotRunEvent
import com.telrenia.android.localnews.model.NewsModel
import com.telrenia.android.localnews.network.event.RecommendModuleActionEvent
import com.telrenia.android.localnews.weather.data.WeatherConst
import com.telrenia.android.localnews.weather.data.WeatherInfo
import com.telrenia.android.localnews.widget.ElectionCartogramView
import com.telrenia.android.localnews.widget.HRecyclerView
import com.telrenia.android.localnews.widget.ItemLocalTopNewsSmallView
import com.telrenia.android.localnews.widget.ItemLocalTopNewsViewBig
import app.news.util.EventTracker
import app.news.util.AppLogger as LogUtils
import app.news.util.NewsFilter as NewsBlocker
import app.news.util.DateUtils as TimeUtils
import app.news.util.dipToPx
import app.news.util.loadNewsImage
import app.news.util.setDebouncedClickListener as onIgnoreDebouncedClick
import com.telrenia.android.dailynews.databinding.ItemAdStyleNormalBinding
import com.telrenia.android.dailynews.databinding.ItemAdStyleSmallBinding
import com.telrenia.android.dailynews.databinding.ItemBottomCommonBinding
import com.telrenia.android.dailynews.databinding.ItemBottomElectionScheduleBinding
import com.telrenia.android.dailynews.databinding.ItemBottomMoreBinding
import com.telrenia.android.dailynews.databinding.ItemElectionBannerBinding
import com.telrenia.android.dailynews.databinding.ItemElectionCandidateDetailBinding
import com.telrenia.android.dailynews.databinding.ItemElectionCandidateH2hBinding
import com.telrenia.android.dailynews.databinding.ItemElectionCandidateSummaryBinding
import com.telrenia.android.dailynews.databinding.ItemElectionDiscussBinding
import com.telrenia.android.dailynews.databinding.ItemElectionScheduleBinding
import com.telrenia.android.dailynews.databinding.ItemElectionScheduleTodayBinding
import com.telrenia.android.dailynews.databinding.ItemElectionVoteResultBinding
import com.telrenia.android.dailynews.databinding.ItemFeedEditorChoiceBinding
import com.telrenia.android.dailynews.databinding.FollowMediaBinding
import com.telrenia.android.dailynews.databinding.ItemForyouLableBinding
import com.telrenia.android.dailynews.databinding.ItemForyouLocationBinding
import com.telrenia.android.dailynews.databinding.NewsMostDiscussedBinding
import com.telrenia.android.dailynews.databinding.ItemLocalTopNewsBinding
import com.telrenia.android.dailynews.databinding.ItemNewsDetailStyleBinding
import com.telrenia.android.dailynews.databinding.ItemNewsDetailStyleCompactBinding
import com.telrenia.android.dailynews.databinding.ItemNewsDetailStyleSmallBinding
import com.telrenia.android.dailynews.databinding.ItemNewsHotKeyHolderBinding
import com.telrenia.android.dailynews.databinding.ItemNewsNoticeBinding
import com.telrenia.android.dailynews.databinding.NewsItemBinding
import com.telrenia.android.dailynews.databinding.NewsItemViewBinding
import com.telrenia.android.dailynews.databinding.ItemNewsParagraphBinding
import com.telrenia.android.dailynews.databinding.ItemNewsDetailBinding
import com.telrenia.android.dailynews.databinding.NewsCardBinding
import com.telrenia.android.dailynews.databinding.ItemShortsVideoBinding
import com.telrenia.android.dailynews.databinding.LocalHeaderBinding
import com.telrenia.android.dailynews.databinding.LocalHintMoreCityBinding
import com.telrenia.android.dailynews.databinding.NewsForyouDailyTrendsBinding
import com.telrenia.android.dailynews.databinding.NewsForyouTopBinding
import com.telrenia.android.dailynews.databinding.ForyouHeaderBinding
import com.telrenia.android.dailynews.databinding.NewsHeaderForyouBinding
import com.telrenia.android.dailynews.databinding.NewsHeaderWeatherBinding
import com.telrenia.android.dailynews.databinding.ItemTodayHotBinding
import com.telrenia.android.dailynews.databinding.ItemTodayWeatherBinding
import app.newsdetail.NewsDetailViewHolder as NewsDetailCompactViewHolder
import app.newsdetail.NewsParagraphViewHolder as NewsDetailSmallViewHolder
import app.newsdetail.NewsItemViewHolder as NewsDetailViewHolder
import detail.NewsNoticeViewHolder
import editor.EditorChoiceViewHolder
import election.ElectionCandidateDetailViewHolder
import election.ElectionCandidateH2hViewHolder
import election.ElectionCandidateSummaryViewHolder
import election.ElectionDiscussViewHolder
import election.ElectionScheduleBottomViewHolder
import election.ElectionScheduleTodayViewHolder
import election.ElectionScheduleViewHolder
import election.ElectionVoteResultViewHolder
import election.ScheduleCardClick
import app.bus.EventBusViewModel as EventBusCore
import app.bus.ViewModelHolder as EventBusProvider
import app.ui.holder.FollowMediaViewHolder
import com.bumptech.glide.Glide
import holder.AdLoadCallback
import holder.AdSmallViewHolder
import holder.AdViewHolder
import app.feed.ui.ListenerViewHolder as BottomCommonViewHolder
import holder.BottomMoreClick
import holder.BottomMoreViewHolder
import app.feed.ui.NewsItemHolder2 as CommonSmallViewHolder
import app.feed.ui.ElectionBannerClick
import app.feed.ui.LocalNewsViewHolder as ElectionBannerViewHolder
import app.feed.ui.ForYouHeaderHolder as ForyouHeader2ViewHolder
import holder.ForyouHeaderViewHolder
import holder.ForyouLabelViewHolder
import holder.ForyouLocationViewHolder
import app.feed.ui.ImageLoadViewHolder as ForyouTopViewHolder
import app.feed.ui.DailyTrendsHolder as ForyouTrendsViewHolder
import app.feed.ui.MostDiscussedNewsHolder as HotCommentNewsViewHolder
import holder.HotSearchTermViewHolder
import holder.LocalTopNewsViewHolder
import holder.LocationConfirmClick
import holder.LocationDenyClick
import app.feed.ui.NewsViewHolder as NewsCompactViewHolder
import app.feed.ui.NewsViewHolder2 as NewsDefaultViewHolder
import holder.NewsHintHeaderViewHolder
import app.feed.ui.BaseNewsHolder as NewsSmallViewHolder
import app.feed.ui.NewsCardViewHolder as NorPostViewHolder
import holder.ShortsVideoViewHolder
import app.feed.ui.TodayHotHolder as TodayHotViewHolder
import app.feed.ui.TodayWeatherHolder as TodayWeatherViewHolder
import app.feed.ui.SwitchClickListener as TopNewsClick
import app.feed.ui.NewsDetailClickListener as TopNewsFirstClick
import app.feed.ui.NewsTopClickListener as TopNewsSecondClick
import app.feed.ui.DailyTrendingClickListener as TrendFirstClick
import app.feed.ui.DailyTrendingTagClickListener as TrendSecondClick
import app.feed.ui.DailyTrendsClickListener as TrendThirdClick
import app.newslist.ListClickEvent as ClickType
import local.LocalExpandViewHolder
import local.LocalHeaderViewHolder
import local.LocalHintMoreCityViewHolder
import local.ManageCityClick
import local.WeatherHeaderClick
import local.WeatherHeaderViewHolder
import location.CityLocator

/**
 * Adapter for the mixed news feed, with ListAdapter diffing through NewsDiffCallback. The context
 * inflates most rows, and the two callbacks go to nearly every holder, so clicks and image-load
 * failures reach the owner with the view, the payload and a ClickType. The fragment is optional in
 * the constructor, but the news_header_foryou_2 and news_foryou_trends view types assert it
 * non-null when their holder is created. from is passed to the notice, shorts video and election
 * discuss holders.
 */
class NewsFeedAdapter(
    val context: Context,
    val onClickLister: (View, Any, ClickType) -> Unit,
    val onFailLoadImage: (View, Any, ClickType) -> Unit,
    val fragment: Fragment? = null,
    val from: String = "",
) : ListAdapter<NewsModel, RecyclerView.ViewHolder>(NewsDiffCallback()) {

    /**
     * Read each time an AdItem is bound. While it is false the ad holder is still reset, but no ad
     * is requested, so a change reaches only rows bound after it.
     */
    var adEnabled = false

    /**
     * Every normal and small ad holder adds its destroy lambda here when it is created. This class
     * only appends to the list and never removes entries, so it holds one entry per ad holder ever
     * created by this adapter.
     */
    var pendingCallbacks = ArrayList<(() -> Unit)>()

    /**
     * Given to the default and compact news holders as a third bind argument, along with
     * filterText. It only matters while filterText is non-empty.
     */
    var lastFilter = ""
    /**
     * When non-empty, CommonNewsItem rows in the default and compact holders use the filtered bind
     * with this text and lastFilter. When empty, they use the plain bind.
     */
    var filterText = ""
    /**
     * Passed on every bind to the ForyouHeaderItem and TodayWeatherItem holders, so a change shows
     * only after those rows are rebound.
     */
    var isVip = false

    /**
     * Runs every registered ad destroy callback in the order the holders were created. The list is
     * not cleared afterwards, so a second call runs the same callbacks again.
     */
    fun invokeCallbacks() {
        pendingCallbacks.forEach {
            it.invoke()
        }
    }

    /**
     * Returns a layout resource id that doubles as the view-type key for onCreateViewHolder. For
     * example, browser mode 1 with a CommonNewsItem not in detail mode gives
     * item_news_style_small, which creates a NewsSmallViewHolder. Any item kind not listed here,
     * such as HintHeadItem, returns 0 and so gets the fallback holder in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        // Read again for every position, so after a mode change, rows already bound keep their old
        // view type until the list or item is rebound. Mode 1 picks small layouts, mode 2 picks
        // compact layouts, and any other value picks the default ones.
        val layoutMode = NewsApplication.getBrowserMode()
        return when (val item = getItem(position)) {
            is NewsModel.CommonNewsItem -> when (layoutMode) {
                1 -> {
                    // Detail mode takes precedence over the plain layout within each browser mode.
                    // Each mode has its own detail layout, and so its own detail holder.
                    if (item.isDetailMode()) R.layout.item_news_detail_style_small
                    else R.layout.item_news_style_small
                }
                2 -> {
                    // Compact mode reuses item_news_style_compact, the same key that default mode
                    // falls back to for news without a cover.
                    if (item.isDetailMode()) R.layout.item_news_detail_style_compact
                    else R.layout.item_news_style_compact
                }
                else -> {
                    // In default mode a news item with no cover uses the compact layout. For
                    // example, a non-detail item without a cover gets item_news_style_compact,
                    // while the same item with a cover gets item_news_style_default.
                    if (item.isDetailMode()) R.layout.item_news_detail_style
                    else if (item.news.hasCover()) R.layout.item_news_style_default
                    else R.layout.item_news_style_compact
                }
            }
            is NewsModel.HotCommentNewsItem -> R.layout.item_hot_comment_news
            is NewsModel.HintNoticeItem -> R.layout.item_news_notice
            is NewsModel.AdItem -> R.layout.item_ad_style_normal
            is NewsModel.AdSmallItem -> R.layout.item_ad_style_small

            is NewsModel.ForyouTopHeaderItem -> R.layout.news_foryou_top
            is NewsModel.ForyouHeaderItem -> R.layout.news_header_foryou
            is NewsModel.ForyouHeaderItem2 -> R.layout.news_header_foryou_2
            is NewsModel.TodayWeatherItem -> R.layout.news_today_weather
            is NewsModel.TodayHotItem -> R.layout.news_hot_today
            is NewsModel.ForyouTrendsItem -> R.layout.news_foryou_trends
            is NewsModel.ForyouElectionBannerItem -> R.layout.item_election_banner

            is NewsModel.BottomItem -> R.layout.item_bottom_common
            is NewsModel.BottomMoreItem -> R.layout.item_bottom_more
            is NewsModel.FollowMediaItem -> R.layout.item_follow_medias_header

            is NewsModel.WeatherHeaderItem -> R.layout.news_header_weather
            is NewsModel.LocalHeaderItem -> R.layout.local_header

            is NewsModel.ExpandItem -> R.layout.item_local_expand
            is NewsModel.ForyouLocationItem -> R.layout.item_foryou_location
            is NewsModel.LableItem -> R.layout.item_foryou_lable
            is NewsModel.HotSearchTermItem -> R.layout.item_news_hot_key_holder

            is NewsModel.ElectionScheduleItem -> R.layout.item_election_schedule
            is NewsModel.ForyouElectionScheduleItem -> R.layout.item_election_schedule_today
            is NewsModel.ShortsVideoItem -> R.layout.item_shorts_video
            is NewsModel.ElectionScheduleBottomItem -> R.layout.item_bottom_election_schedule
            is NewsModel.ElectionCandidateSummary -> R.layout.item_election_candidate_summary
            is NewsModel.ElectionCandidateH2hModel -> R.layout.item_election_candidate_h2h
            is NewsModel.ElectionVoteResultModel -> R.layout.layout_election_cartogram
            is NewsModel.ElectionSingleCandidateItem -> R.layout.item_election_candidate_detail
            is NewsModel.ElectionDiscussItem -> R.layout.item_election_discuss

            is NewsModel.NorPostItem -> when (layoutMode) {
                // NorPostItem shares the small and compact view types with CommonNewsItem, so its
                // rows can reuse NewsSmallViewHolder and NewsCompactViewHolder. Only the default
                // mode gives it its own card layout.
                1 -> R.layout.item_news_style_small
                2 -> R.layout.item_news_style_compact
                else -> R.layout.item_nor_post_default
            }

            is NewsModel.LocalHintMoreCityItem -> R.layout.local_hint_more_city
            is NewsModel.LocalTopHeaderItem -> R.layout.item_local_top_news
            is NewsModel.CommonSmallItem -> R.layout.item_news_stylel_normal
            is NewsModel.EditorChoiceNewsItem -> R.layout.item_feed_editor_choice
            else -> 0
        }
    }

    /**
     * Full bind: dispatches on the item's subtype and casts the holder to the type created for
     * that subtype's view-type key. The casts rely on getItemViewType and onCreateViewHolder
     * staying paired; a holder of another type throws ClassCastException. The when blocks that
     * switch on holder type simply skip a holder type they do not list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = getItem(position)) {
            is NewsModel.CommonNewsItem -> when (holder) {
                is NewsDetailViewHolder -> holder.bindNews(item.news)
                is NewsDetailSmallViewHolder -> holder.bind4(item.news)
                is NewsDetailCompactViewHolder -> holder.bind(item.news)

                is NewsDefaultViewHolder -> {
                    // The filtered overload is used only when filterText has characters; null or
                    // empty text falls through to the plain bind. The same rule applies to the
                    // compact holder below.
                    if (!TextUtils.isEmpty(filterText)) holder.bindNews(item.news, filterText, lastFilter)
                    else holder.bindNews(item.news)
                }
                is NewsSmallViewHolder -> holder.bind4(item.news)
                is NewsCompactViewHolder -> {
                    if (!TextUtils.isEmpty(filterText)) holder.bind(item.news, filterText, lastFilter)
                    else holder.bind(item.news)
                }
            }
            is NewsModel.HotCommentNewsItem -> (holder as HotCommentNewsViewHolder).bind(item.news)
            is NewsModel.ForyouHeaderItem -> (holder as ForyouHeaderViewHolder).bind(isVip, item.list)

            is NewsModel.ForyouTopHeaderItem -> {
                // The top block has three fixed slots (item1 to item3), filled from the first
                // three news in item.list.
                val topHolder = holder as ForyouTopViewHolder
                val list = item.list
                // An empty list posts a sticky ForyouTopNewsEmpty event through the shared event
                // bus view model, if one exists. Binding still continues, and the loop below then
                // changes no slot.
                if (list.isEmpty()) {
                    val event = ForyouTopNewsEmpty()
                    (EventBusProvider.getViewModel() as EventBusCore?)?.postSticky(false, ForyouTopNewsEmpty::class.java.name, event)
                }
                // The holder keeps at most three news, matching the three slots. A longer list is
                // trimmed here, and the loop below also ignores entries past index 2.
                topHolder.newsList = list.take(3)
                val vb = topHolder.binding
                vb?.apply {
                    item1.tag = true
                    item2.tag = true
                    item3.tag = true
                    // Hides the unused slots: one entry hides slots 2 and 3, two entries hide slot
                    // 3. With three or more, no slot is hidden, and the loop sets VISIBLE on every
                    // slot it fills, so slots hidden by an earlier bind of this recycled holder
                    // come back.
                    if (list.size == 1) {
                        item2.visibility = View.GONE
                        item3.visibility = View.GONE
                    } else if (list.size == 2) {
                        item3.visibility = View.GONE
                    }
                    // Goes through the whole list, but only indices 0 to 2 report a "show" event
                    // or touch a slot. The event fires on every bind, so scrolling a recycled row
                    // back into view reports it again.
                    list.forEachIndexed { index, news ->
                        if (index < 3) {
                            RecommendModuleActionEvent.onEvent("foryou", "top", "show", news)
                        }
                        when (index) {
                            0 -> {
                                item1.visibility = View.VISIBLE
                                tvTitle1.text = news.title
                                tvTitle1.setBackgroundResource(R.color.transparent)
                                tvMediaName1.text = news.mediaName
                                // The icon is hidden for news without a cover, and the image is
                                // loaded only when there is one, so no image request is made for
                                // cover-less news.
                                ivIcon1.visibility = if (news.hasCover()) View.VISIBLE else View.GONE
                                if (news.hasCover()) loadNewsImage(ivIcon1, null, null, news, null)
                                // Each slot gets a fresh listener that carries the holder and that
                                // slot's news, replacing the listener set when the holder showed
                                // another item.
                                item1.setOnClickListener(TopNewsFirstClick(topHolder, news))
                            }
                            1 -> {
                                item2.visibility = View.VISIBLE
                                tvTitle2.text = news.title
                                tvTitle2.setBackgroundResource(R.color.transparent)
                                tvMediaName2.text = news.mediaName
                                ivIcon2.visibility = if (news.hasCover()) View.VISIBLE else View.GONE
                                if (news.hasCover()) loadNewsImage(ivIcon2, null, null, news, null)
                                // The second slot uses its own listener class, TopNewsSecondClick,
                                // with the same holder and news arguments as the first slot.
                                item2.setOnClickListener(TopNewsSecondClick(topHolder, news))
                            }
                            2 -> {
                                item3.visibility = View.VISIBLE
                                tvTitle3.text = news.title
                                tvTitle3.setBackgroundResource(R.color.transparent)
                                tvMediaName3.text = news.mediaName
                                ivIcon3.visibility = if (news.hasCover()) View.VISIBLE else View.GONE
                                if (news.hasCover()) loadNewsImage(ivIcon3, null, null, news, null)
                                // The third slot uses TopNewsClick, which also takes a trailing 0
                                // argument that the other two slots do not pass.
                                item3.setOnClickListener(TopNewsClick(topHolder, news, 0))
                            }
                        }
                    }
                }
            }

            is NewsModel.ForyouHeaderItem2 -> (holder as ForyouHeader2ViewHolder).updateMediaList(item.list)
            is NewsModel.TodayWeatherItem -> (holder as TodayWeatherViewHolder).bindWeather(isVip, item.weatherInfo, item.list)
            is NewsModel.TodayHotItem -> (holder as TodayHotViewHolder).bindTitles(item.list, HomeTodayHotRunEvent.TOPIC_FROM_HOME)
            is NewsModel.ForyouTrendsItem -> {
                val trendsHolder = holder as ForyouTrendsViewHolder
                val list = item.list
                // Clears the recycled holder's state and news list before refilling, so news from
                // an earlier item does not stay behind in newsList.
                trendsHolder.reset()
                trendsHolder.newsList.clear()
                val vb = trendsHolder.binding
                // Same slot-hiding rule as the top block: one trend hides slots 2 and 3, two
                // trends hide slot 3, and each filled slot is made visible again in the loop.
                if (list.size == 1) {
                    vb.item2.visibility = View.GONE
                    vb.item3.visibility = View.GONE
                } else if (list.size == 2) {
                    vb.item3.visibility = View.GONE
                }
                list.forEachIndexed { index, info ->
                    when (index) {
                        0 -> {
                            // Only non-null news are added to newsList, so its positions can
                            // differ from slot positions. For example, if trend 0 has no news and
                            // trends 1 and 2 do, newsList[0] holds trend 1's news.
                            val news = info.news
                            if (news != null) {
                                trendsHolder.newsList.add(news)
                            }
                            vb.item1.visibility = View.VISIBLE
                            // A null keyword shows as empty text rather than leaving the recycled
                            // view's old title.
                            vb.tvTitle1.text = info.keywords ?: ""
                            vb.tvHot1.text = info.formatHot()
                            // With no linked news, the description uses colour c5 and the
                            // App_ViewHideNews string. With news, it uses colour t1 and the news
                            // title.
                            if (news == null) {
                                vb.tvDes1.setTextColor(ContextCompat.getColor(vb.root.context, R.color.c5))
                            } else {
                                vb.tvDes1.setTextColor(ContextCompat.getColor(vb.root.context, R.color.t1))
                            }
                            vb.tvDes1.text = news?.title ?: vb.tvDes1.context.getString(R.string.App_ViewHideNews)
                            // The listener gets the nullable news together with the trend info, so
                            // a click on a trend without news still has the keyword data.
                            vb.item1.setOnClickListener(TrendFirstClick(trendsHolder, news, info))
                        }
                        1 -> {
                            val news = info.news
                            if (news != null) {
                                trendsHolder.newsList.add(news)
                            }
                            vb.item2.visibility = View.VISIBLE
                            vb.tvTitle2.text = info.keywords ?: ""
                            vb.tvHot2.text = info.formatHot()
                            if (news == null) {
                                vb.tvDes2.setTextColor(ContextCompat.getColor(vb.root.context, R.color.c5))
                            } else {
                                vb.tvDes2.setTextColor(ContextCompat.getColor(vb.root.context, R.color.t1))
                            }
                            vb.tvDes2.text = news?.title ?: vb.tvDes2.context.getString(R.string.App_ViewHideNews)
                            // The second slot repeats the first slot's steps but gets
                            // TrendSecondClick.
                            vb.item2.setOnClickListener(TrendSecondClick(trendsHolder, news, info))
                        }
                        2 -> {
                            val news = info.news
                            if (news != null) {
                                trendsHolder.newsList.add(news)
                            }
                            vb.item3.visibility = View.VISIBLE
                            vb.tvTitle3.text = info.keywords ?: ""
                            vb.tvHot3.text = info.formatHot()
                            if (news == null) {
                                vb.tvDes3.setTextColor(ContextCompat.getColor(vb.root.context, R.color.c5))
                            } else {
                                vb.tvDes3.setTextColor(ContextCompat.getColor(vb.root.context, R.color.t1))
                            }
                            vb.tvDes3.text = news?.title ?: vb.tvDes3.context.getString(R.string.App_ViewHideNews)
                            // The third slot repeats the same steps with TrendThirdClick; trends
                            // past index 2 are ignored.
                            vb.item3.setOnClickListener(TrendThirdClick(trendsHolder, news, info))
                        }
                    }
                }
            }

            is NewsModel.ForyouElectionBannerItem -> {
                val bannerHolder = holder as ElectionBannerViewHolder
                // Loads a bundled drawable through Glide so the 6dp corner radius, converted to
                // pixels, is applied by a RoundedCorners transform instead of by the view.
                Glide.with(bannerHolder.binding.ivVote).asDrawable()
                    .load(R.drawable.en_vote_big_banner)
                    .transform(RoundedCorners(6f.dipToPx().toInt()))
                    .into(bannerHolder.binding.ivVote)
                // The banner card uses the debounced click helper, so quick repeated taps are
                // ignored by that helper. The listener carries both the holder and the banner
                // item.
                bannerHolder.binding.cardVote.onIgnoreDebouncedClick(ElectionBannerClick(bannerHolder, item))
            }

            is NewsModel.HintHeadItem -> {
                holder as NewsHintHeaderViewHolder
                // Binding the hint header always fails; the failure is only logged
                try {
                    throw NullPointerException()
                } catch (e: Throwable) {
                    LogUtils.logError("NewsHintHeaderViewHolder", e)
                }
            }
            is NewsModel.AdItem -> {
                val adHolder = holder as AdViewHolder
                // adEnabled is read once here and decides, after the holder reset below, whether
                // any ad request is made for this bind.
                val showAd = adEnabled
                val positionId = item.positionId
                val params = adHolder.binding.divider.layoutParams as ViewGroup.MarginLayoutParams
                // Browser mode 0 is the default style. The divider rule below treats it
                // differently from the small and compact modes.
                val isDefaultStyle = NewsApplication.getBrowserMode() == 0
                // Both this check and the "_First" check below ignore letter case, so "headline_"
                // also counts as HeadLine_.
                val isHeadLine = positionId.contains("HeadLine_", true)
                // Positions without "_First" get a thin 1dp divider, inset 16dp on both sides,
                // when the mode is not default or the position is a headline. All others get a 6dp
                // full-width divider. For example, "Feed_First" is always thick, "HeadLine_2" is
                // always thin, and "Feed_3" is thick in mode 0 but thin in mode 1.
                if (!positionId.contains("_First", true) && (!isDefaultStyle || isHeadLine)) {
                    params.height = 1f.dipToPx().toInt()
                    params.setMargins(16f.dipToPx().toInt(), 0, 16f.dipToPx().toInt(), 0)
                    adHolder.binding.divider.setBackgroundResource(R.color.c3)
                } else {
                    params.height = 6f.dipToPx().toInt()
                    params.setMargins(0, 0, 0, 0)
                    adHolder.binding.divider.setBackgroundResource(R.color.c1_1)
                }
                // The recycled holder may still own the ad from its previous position, so that ad
                // is destroyed before anything new is loaded into the same layout.
                adHolder.adHandle?.destroy()
                // The VIP guide, the VIP line and the holder's other views are reset on every
                // bind, including when ads are disabled. A disabled slot therefore shows none of
                // the previous ad's content.
                adHolder.binding.vipGuideView.visibility = View.GONE
                adHolder.binding.lineVip.visibility = View.GONE
                adHolder.resetViews()
                if (showAd) {
                    // onAdReady runs before the load request, and only when AdManager reports
                    // ready.
                    if (AdManager.isReady()) {
                        adHolder.onAdReady()
                    }
                    // The callback is given the holder and position id, so async results are
                    // routed back to this holder. The returned handle is stored on the holder so
                    // the next bind or destroy can release it.
                    adHolder.adHandle = AdManager.loadNativeAd(
                        adHolder.binding.layoutAd, positionId, AdLoadCallback(adHolder, positionId)
                    )
                    // A null handle means no request was started, and the holder is switched to
                    // its empty state straight away instead of waiting for the callback.
                    if (adHolder.adHandle == null) {
                        adHolder.onAdEmpty()
                    }
                }
            }
            is NewsModel.AdSmallItem -> (holder as AdSmallViewHolder).bind(item.positionId)
            is NewsModel.FollowMediaItem -> (holder as FollowMediaViewHolder).bind(item)
            is NewsModel.HintNoticeItem -> (holder as NewsNoticeViewHolder).bind()

            is NewsModel.WeatherHeaderItem -> {
                val weatherHolder = holder as WeatherHeaderViewHolder
                val weatherInfo = item.weatherInfo
                val list = item.list
                // hasReported belongs to the holder, so Home_Position_Show is logged once per
                // holder instance. A newly created weather holder logs it again.
                if (!weatherHolder.hasReported) {
                    EventTracker.logEvent("Home_Position_Show")
                    weatherHolder.hasReported = true
                }
                // A resId of 0 means no icon, so setImageResource is skipped and the view keeps
                // whatever image it already had. The same 0 check is used for each forecast column
                // below.
                if (weatherInfo != null) {
                    val resId = weatherInfo.resId
                    if (resId != 0) {
                        weatherHolder.binding.ivWeather.setImageResource(resId)
                    }
                }
                // The unit text comes from WeatherConst on every bind, so a change of unit shows
                // on the next rebind.
                weatherHolder.binding.tvUnit.text = WeatherConst.getUnit()
                // With no weather info the temperature text is set to null, which a TextView shows
                // as empty.
                weatherHolder.binding.tvTemp.text = weatherInfo?.main?.tempDes
                weatherHolder.binding.root.setOnClickListener(WeatherHeaderClick(weatherHolder))
                // The fifth forecast column is shown only for lists of five or more entries. A
                // null or empty list leaves its visibility as it was.
                if (!list.isNullOrEmpty()) {
                    weatherHolder.binding.itemViewWeather5.visibility =
                        if (list.size >= 5) View.VISIBLE else View.GONE
                }
                // The forecast is copied into a new list before iterating. A null list skips the
                // whole forecast section and leaves the columns unchanged.
                val weatherList = ArrayList<WeatherInfo>()
                if (list != null) {
                    weatherList.addAll(list)
                    // index maps list entries to the five fixed columns. Entries past index 4
                    // match no branch and are skipped, so a seven-day list fills columns 1 to 5
                    // and drops the last two.
                    var index = 0
                    for (info in weatherList) {
                        weatherHolder.binding.apply {
                            when (index) {
                                0 -> {
                                    // A weekday string resource of 0 leaves the previous weekday
                                    // text in place rather than calling getString with an invalid
                                    // id.
                                    if (info.showWeekDayResId != 0) {
                                        tvWeekday1.text = root.context.getString(info.showWeekDayResId)
                                    }
                                    tvHightTemp1.text = info.main?.maxTempDes
                                    tvLowTemp1.text = "/" + info.main?.minTempDes
                                    if (info.resId != 0) {
                                        ivWeather1.setImageResource(info.resId)
                                    }
                                }
                                1 -> {
                                    if (info.showWeekDayResId != 0) {
                                        tvWeekday2.text = root.context.getString(info.showWeekDayResId)
                                    }
                                    tvHightTemp2.text = info.main?.maxTempDes
                                    tvLowTemp2.text = "/" + info.main?.minTempDes
                                    if (info.resId != 0) {
                                        ivWeather2.setImageResource(info.resId)
                                    }
                                }
                                2 -> {
                                    if (info.showWeekDayResId != 0) {
                                        tvWeekday3.text = root.context.getString(info.showWeekDayResId)
                                    }
                                    tvHightTemp3.text = info.main?.maxTempDes
                                    tvLowTemp3.text = "/" + info.main?.minTempDes
                                    if (info.resId != 0) {
                                        ivWeather3.setImageResource(info.resId)
                                    }
                                }
                                3 -> {
                                    if (info.showWeekDayResId != 0) {
                                        tvWeekday4.text = root.context.getString(info.showWeekDayResId)
                                    }
                                    tvHightTemp4.text = info.main?.maxTempDes
                                    tvLowTemp4.text = "/" + info.main?.minTempDes
                                    if (info.resId != 0) {
                                        ivWeather4.setImageResource(info.resId)
                                    }
                                }
                                4 -> {
                                    if (info.showWeekDayResId != 0) {
                                        tvWeekday5.text = root.context.getString(info.showWeekDayResId)
                                    }
                                    tvHightTemp5.text = info.main?.maxTempDes
                                    tvLowTemp5.text = "/" + info.main?.minTempDes
                                    if (info.resId != 0) {
                                        ivWeather5.setImageResource(info.resId)
                                    }
                                }
                            }
                        }
                        index++
                    }
                }
            }
            is NewsModel.LocalHeaderItem -> {
                val localHolder = holder as LocalHeaderViewHolder
                val list = item.list
                if (list != null) {
                    val serviceList = localHolder.binding.localServiceList
                    // Removing before adding keeps exactly one instance of the holder's decoration
                    // on the list across rebinds. Without the removal, each bind would add another
                    // copy and the spacing would grow.
                    serviceList.removeItemDecoration(localHolder.itemDecoration)
                    serviceList.addItemDecoration(localHolder.itemDecoration)
                    // A new horizontal layout manager is made on every bind with the application
                    // context, replacing the one from the previous bind.
                    serviceList.layoutManager =
                        LinearLayoutManager(NewsApplication.INSTANCE, LinearLayoutManager.HORIZONTAL, false)
                    serviceList.adapter = localHolder.serviceAdapter
                    val serviceAdapter = localHolder.serviceAdapter
                    // The service adapter is optional on the holder. When it exists, its list is
                    // fully replaced with this item's services and redrawn. A null item list skips
                    // all of this.
                    if (serviceAdapter != null) {
                        serviceAdapter.serviceList.clear()
                        serviceAdapter.serviceList.addAll(list)
                        serviceAdapter.notifyDataSetChanged()
                    }
                }
            }
            is NewsModel.ExpandItem -> (holder as LocalExpandViewHolder).bind(LoadState.Error(Exception("NextPage")))
            is NewsModel.BottomMoreItem -> {
                val moreHolder = holder as BottomMoreViewHolder
                // BottomMoreClick is created with 0 here and again in the payload bind, so both
                // binds give the same click behaviour.
                moreHolder.binding.root.setOnClickListener(BottomMoreClick(moreHolder, 0))
            }
            is NewsModel.ForyouLocationItem -> {
                val locationHolder = holder as ForyouLocationViewHolder
                // The city name is read from CityLocator at bind time, not from the item. A city
                // change shows only after this row is rebound.
                locationHolder.binding.tvCityName.text = CityLocator.getCurrentCity().cityName
                locationHolder.binding.btnYes.setOnClickListener(LocationConfirmClick(locationHolder, item))
                locationHolder.binding.btnNo.setOnClickListener(LocationDenyClick(locationHolder, item))
            }
            is NewsModel.LableItem -> {
                val labelHolder = holder as ForyouLabelViewHolder
                // A new flexbox layout manager and a new TagAdapter are set on every bind. The tag
                // list is copied, so the adapter does not share a list with the model item.
                labelHolder.binding.tags.layoutManager = FlexboxLayoutManager(labelHolder.binding.root.context)
                val list = ArrayList(item.list)
                labelHolder.binding.tags.adapter = TagAdapter(list, labelHolder.onClickLister)
            }
            is NewsModel.HotSearchTermItem -> (holder as HotSearchTermViewHolder).bind(item)
            is NewsModel.ElectionScheduleItem -> {
                val scheduleHolder = holder as ElectionScheduleViewHolder
                // The holder keeps a reference to the bound item, which it can use after binding.
                scheduleHolder.item = item
                val scheduleInfo = item.scheduleInfo
                scheduleHolder.binding.apply {
                    // The card is disabled when the item comes from a detail screen, so tapping it
                    // there does nothing even though the debounced listener is set below.
                    card.isEnabled = !item.isFromDetail()
                    scheduleName.text = scheduleInfo.title
                    // An empty or null description hides the line. Otherwise the line is shown
                    // again, because a recycled holder may have hidden it.
                    if (TextUtils.isEmpty(scheduleInfo.desc)) {
                        desc.visibility = View.GONE
                    } else {
                        desc.visibility = View.VISIBLE
                        desc.text = scheduleInfo.desc
                    }
                    // startTime is in seconds and is multiplied by 1000 to get milliseconds for
                    // the month lookup. For example, a startTime of 60 is passed as 60000; the
                    // Long literal keeps the product from overflowing Int.
                    month.text = root.context.getString(TimeUtils.getMonthRes(scheduleInfo.startTime * 1000L))
                    day.text = scheduleInfo.scheduleDay
                    // An in-progress schedule shows the status label in colour c5 and hides the
                    // alarm button. The two checks are independent, so if both were true, the
                    // future branch, which runs second, would decide the visibility.
                    if (scheduleInfo.isProcess()) {
                        status.visibility = View.VISIBLE
                        btnAlarm.visibility = View.GONE
                        status.text = root.context.getString(R.string.App_InProgress)
                        status.setTextColor(root.context.getColor(R.color.c5))
                    }
                    if (scheduleInfo.isFuture()) {
                        status.visibility = View.GONE
                        btnAlarm.visibility = View.VISIBLE
                        // The alarm icon and tint show whether the schedule is subscribed:
                        // authority_notify2 with c5 when subscribed, authority_notify with i1 when
                        // not.
                        if (scheduleInfo.isSubscription()) {
                            btnAlarm.setIconResource(R.drawable.authority_notify2)
                            btnAlarm.setIconTintResource(R.color.c5)
                        } else {
                            btnAlarm.setIconResource(R.drawable.authority_notify)
                            btnAlarm.setIconTintResource(R.color.i1)
                        }
                    }
                    card.onIgnoreDebouncedClick(ScheduleCardClick(scheduleHolder, scheduleInfo, item))
                    btnAlarm.visibility = View.GONE
                }
            }
            is NewsModel.ForyouElectionScheduleItem -> (holder as ElectionScheduleTodayViewHolder).bind(item)
            is NewsModel.ShortsVideoItem -> {
                val shortsHolder = holder as ShortsVideoViewHolder
                // Blocked entries are removed before display. A null list becomes an empty
                // submission, not a missing adapter.
                val list = item.list?.filter { !NewsBlocker.isBlocked(it) }
                shortsHolder.binding.tvTitle.text = shortsHolder.context.getString(R.string.App_News_Interested)
                // Tags the shorts row's root view with a fixed string, which other code can check
                // when handling swipes.
                shortsHolder.binding.root.tag = "swipe_ignore_shorts_video_tag"
                val recyclerView = shortsHolder.binding.recyclerView
                // A new adapter is built from the holder's own callbacks and from value on each
                // bind and replaces the previous one. The nested list therefore starts fresh each
                // time this row is rebound.
                val shortsAdapter = ShortsVideoAdapter(
                    shortsHolder.context, shortsHolder.onFailLoadImage, shortsHolder.onClickLister, shortsHolder.from
                )
                shortsAdapter.submitList(list ?: emptyList())
                recyclerView.adapter = shortsAdapter
            }
            is NewsModel.ElectionCandidateSummary -> (holder as ElectionCandidateSummaryViewHolder).bind(item.candidates)
            is NewsModel.ElectionCandidateH2hModel -> (holder as ElectionCandidateH2hViewHolder).bind(item.title, item.candidates)
            is NewsModel.ElectionVoteResultModel -> (holder as ElectionVoteResultViewHolder).binding.viewElectionCartogram.setData(item.info)
            is NewsModel.ElectionSingleCandidateItem -> (holder as ElectionCandidateDetailViewHolder)
                .bind(item.candidate, item.detail)

            is NewsModel.ElectionDiscussItem -> {
                val discussHolder = holder as ElectionDiscussViewHolder
                // from must be set before bind, so that the holder already has this adapter's
                // value while it binds.
                discussHolder.from = from
                discussHolder.bind(item.news)
            }

            is NewsModel.NorPostItem -> when (holder) {
                is NorPostViewHolder -> holder.bind(position, item.news, true)
                is NewsSmallViewHolder -> holder.bind4(item.news)
                is NewsCompactViewHolder -> holder.bind(item.news)
            }
            is NewsModel.LocalHintMoreCityItem -> {
                val cityHolder = holder as LocalHintMoreCityViewHolder
                // The manage-city action uses the debounced click helper, so quick repeated taps
                // are ignored by that helper.
                cityHolder.binding.actionManageCity.onIgnoreDebouncedClick(ManageCityClick(cityHolder))
            }
            is NewsModel.LocalTopHeaderItem -> (holder as LocalTopNewsViewHolder).bind(item.list)
            is NewsModel.CommonSmallItem -> (holder as CommonSmallViewHolder).bind(item.news)
            is NewsModel.EditorChoiceNewsItem -> (holder as EditorChoiceViewHolder).bind(item.news)
            else -> {}
        }
    }

    // Looks up a child view of an inflated layout, failing like generated view bindings do
    private fun <T : View> findRequiredView(root: View, id: Int): T =
        ViewBindings.findChildViewById<T>(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    /**
     * Builds the holder for a view-type key from getItemViewType. Several keys inflate a layout
     * with another name, such as item_news_style_small, which inflates item_news_paragraph. Some
     * branches use the binding's inflate or bind. The others inflate by hand and collect children
     * through findRequiredView, which throws a NullPointerException naming the missing id. Key 0
     * and any unknown key fall through to the default news holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.item_news_style_small -> {
                // The small view-type key inflates item_news_paragraph, and the small holder wraps
                // that binding.
                ItemNewsParagraphBinding.bind(
                    LayoutInflater.from(context)
                        .inflate(R.layout.item_news_paragraph, parent, false)
                ).let {
                    NewsSmallViewHolder(context, it, onClickLister, onFailLoadImage)
                }
            }
            R.layout.item_news_style_compact -> {
                // The compact key inflates news_item. The same holder serves compact
                // CommonNewsItem and NorPostItem rows.
                NewsItemBinding.bind(
                    LayoutInflater.from(context)
                        .inflate(R.layout.news_item, parent, false)
                ).let {
                    NewsCompactViewHolder(context, it, onClickLister, onFailLoadImage)
                }
            }
            R.layout.item_news_detail_style -> {
                ItemNewsDetailStyleBinding.inflate(LayoutInflater.from(context), parent, false).let {
                    NewsDetailViewHolder(context, it, onClickLister, onFailLoadImage)
                }
            }
            R.layout.item_news_detail_style_small -> {
                ItemNewsDetailStyleSmallBinding.inflate(LayoutInflater.from(context), parent, false).let {
                    NewsDetailSmallViewHolder(context, it, onClickLister, onFailLoadImage)
                }
            }
            R.layout.item_news_detail_style_compact -> {
                ItemNewsDetailStyleCompactBinding.inflate(LayoutInflater.from(context), parent, false).let {
                    NewsDetailCompactViewHolder(context, it, onClickLister, onFailLoadImage)
                }
            }
            R.layout.item_hot_comment_news -> {
                // The hot-comment key inflates news_most_discussed, not a layout named after the
                // key.
                NewsMostDiscussedBinding.bind(LayoutInflater.from(context).inflate(R.layout.news_most_discussed, parent, false))
                    .let {
                        HotCommentNewsViewHolder(context, it, onClickLister, onFailLoadImage)
                    }
            }
            R.layout.item_news_notice -> {
                ItemNewsNoticeBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
                    NewsNoticeViewHolder(it, onClickLister, from)
                }
            }
            R.layout.item_nor_post_default -> {
                NewsCardBinding.inflate(LayoutInflater.from(context), parent, false).let {
                    NorPostViewHolder(context, it, onClickLister, onFailLoadImage, true)
                }
            }
            R.layout.item_news_stylel_normal -> {
                ItemNewsDetailBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
                    CommonSmallViewHolder(context, it, onClickLister, onFailLoadImage)
                }
            }
            R.layout.local_header -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.local_header, parent, false)
                // Looked up by hand so that a layout without the service list fails here, at
                // creation, with the missing id's name, rather than later during bind.
                val localServiceList = findRequiredView<HRecyclerView>(view, R.id.local_service_list)
                LocalHeaderBinding(view as LinearLayout, localServiceList).let {
                    LocalHeaderViewHolder(it, onClickLister)
                }
            }
            R.layout.item_local_expand -> {
                LocalExpandViewHolder(parent, onClickLister)
            }
            R.layout.local_hint_more_city -> {
                val view = LayoutInflater.from(context).inflate(R.layout.local_hint_more_city, parent, false)
                val actionManageCity = findRequiredView<TextView>(view, R.id.action_manage_city)
                // The tip view is looked up only to check that it exists. The result is discarded,
                // but a missing view still throws here. The same check-only lookups recur in later
                // branches.
                findRequiredView<TextView>(view, R.id.tip)
                LocalHintMoreCityBinding(view as ConstraintLayout, actionManageCity).let {
                    LocalHintMoreCityViewHolder(it)
                }
            }

            R.layout.item_ad_style_normal -> {
                ItemAdStyleNormalBinding.inflate(
                    LayoutInflater.from(context),
                    parent, false
                ).let {
                    AdViewHolder(it)
                }.also {
                    // The holder's destroy callback is registered for invokeCallbacks.
                    // onViewRecycled also calls it for normal ad holders, so one holder's destroy
                    // can run more than once.
                    pendingCallbacks.add(it.destroy)
                }
            }
            R.layout.item_ad_style_small -> {
                ItemAdStyleSmallBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent, false
                ).let {
                    AdSmallViewHolder(it)
                }.also {
                    // Small ad holders register their destroy callback the same way, though
                    // onViewRecycled has no branch for them, so they are released only through
                    // invokeCallbacks.
                    pendingCallbacks.add(it.destroy)
                }
            }
            R.layout.item_follow_medias_header -> {
                FollowMediaBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
                    FollowMediaViewHolder(it, onClickLister)
                }
            }
            R.layout.news_header_weather -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.news_header_weather, parent, false)
                val divider = findRequiredView<View>(view, R.id.divider)
                // Columns 1 to 4 are only checked for existence. Column 5 is kept, because bind
                // toggles its visibility by forecast length.
                findRequiredView<LinearLayout>(view, R.id.item_view_weather_1)
                findRequiredView<LinearLayout>(view, R.id.item_view_weather_2)
                findRequiredView<LinearLayout>(view, R.id.item_view_weather_3)
                findRequiredView<LinearLayout>(view, R.id.item_view_weather_4)
                val itemViewWeather5 = findRequiredView<LinearLayout>(view, R.id.item_view_weather_5)
                val ivWeather = findRequiredView<AppCompatImageView>(view, R.id.iv_weather)
                val ivWeather1 = findRequiredView<ImageView>(view, R.id.iv_weather_1)
                val ivWeather2 = findRequiredView<ImageView>(view, R.id.iv_weather_2)
                val ivWeather3 = findRequiredView<ImageView>(view, R.id.iv_weather_3)
                val ivWeather4 = findRequiredView<ImageView>(view, R.id.iv_weather_4)
                val ivWeather5 = findRequiredView<ImageView>(view, R.id.iv_weather_5)
                val tvHightTemp1 = findRequiredView<TextView>(view, R.id.tv_hight_temp_1)
                val tvHightTemp2 = findRequiredView<TextView>(view, R.id.tv_hight_temp_2)
                val tvHightTemp3 = findRequiredView<TextView>(view, R.id.tv_hight_temp_3)
                val tvHightTemp4 = findRequiredView<TextView>(view, R.id.tv_hight_temp_4)
                val tvHightTemp5 = findRequiredView<TextView>(view, R.id.tv_hight_temp_5)
                val tvLowTemp1 = findRequiredView<TextView>(view, R.id.tv_low_temp_1)
                val tvLowTemp2 = findRequiredView<TextView>(view, R.id.tv_low_temp_2)
                val tvLowTemp3 = findRequiredView<TextView>(view, R.id.tv_low_temp_3)
                val tvLowTemp4 = findRequiredView<TextView>(view, R.id.tv_low_temp_4)
                val tvLowTemp5 = findRequiredView<TextView>(view, R.id.tv_low_temp_5)
                val tvTemp = findRequiredView<TextView>(view, R.id.tv_temp)
                val tvUnit = findRequiredView<TextView>(view, R.id.tv_unit)
                val tvWeekday1 = findRequiredView<TextView>(view, R.id.tv_weekday_1)
                val tvWeekday2 = findRequiredView<TextView>(view, R.id.tv_weekday_2)
                val tvWeekday3 = findRequiredView<TextView>(view, R.id.tv_weekday_3)
                val tvWeekday4 = findRequiredView<TextView>(view, R.id.tv_weekday_4)
                val tvWeekday5 = findRequiredView<TextView>(view, R.id.tv_weekday_5)
                val viewWeather = findRequiredView<LinearLayout>(view, R.id.view_weather)
                NewsHeaderWeatherBinding(
                    view as LinearLayoutCompat, divider, itemViewWeather5, ivWeather,
                    ivWeather1, ivWeather2, ivWeather3, ivWeather4, ivWeather5,
                    tvHightTemp1, tvHightTemp2, tvHightTemp3, tvHightTemp4, tvHightTemp5,
                    tvLowTemp1, tvLowTemp2, tvLowTemp3, tvLowTemp4, tvLowTemp5,
                    tvTemp, tvUnit, tvWeekday1, tvWeekday2, tvWeekday3, tvWeekday4, tvWeekday5,
                    viewWeather
                ).let {
                    WeatherHeaderViewHolder(it, onClickLister)
                }
            }
            R.layout.item_bottom_more -> {
                val root = LayoutInflater.from(context)
                    .inflate(R.layout.item_bottom_more, parent, false)
                // Built straight from the root view. The cast requires the inflated root to be a
                // LinearLayout, and there are no child lookups.
                val vb = ItemBottomMoreBinding(root as LinearLayout)
                BottomMoreViewHolder(vb, onClickLister)
            }
            R.layout.item_local_top_news -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_local_top_news, parent, false)
                // The three top-news views are kept in the binding so onViewRecycled can clear
                // their Glide requests by name.
                val topViewBig = findRequiredView<ItemLocalTopNewsViewBig>(view, R.id.top_view_big)
                val topViewSmall2 = findRequiredView<ItemLocalTopNewsSmallView>(view, R.id.top_view_small_2)
                val topViewSmall3 = findRequiredView<ItemLocalTopNewsSmallView>(view, R.id.top_view_small_3)
                ItemLocalTopNewsBinding(view as ConstraintLayout, topViewBig, topViewSmall2, topViewSmall3).let {
                    LocalTopNewsViewHolder(it, onClickLister, onFailLoadImage)
                }
            }
            R.layout.news_foryou_top -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.news_foryou_top, parent, false)
                val item1 = findRequiredView<ConstraintLayout>(view, R.id.item_1)
                val item2 = findRequiredView<ConstraintLayout>(view, R.id.item_2)
                val item3 = findRequiredView<ConstraintLayout>(view, R.id.item_3)
                val ivIcon1 = findRequiredView<ShapeableImageView>(view, R.id.iv_icon_1)
                val ivIcon2 = findRequiredView<ShapeableImageView>(view, R.id.iv_icon_2)
                val ivIcon3 = findRequiredView<ShapeableImageView>(view, R.id.iv_icon_3)
                val tvMediaName1 = findRequiredView<TextView>(view, R.id.tv_media_name_1)
                val tvMediaName2 = findRequiredView<TextView>(view, R.id.tv_media_name_2)
                val tvMediaName3 = findRequiredView<TextView>(view, R.id.tv_media_name_3)
                val tvTitle1 = findRequiredView<TextView>(view, R.id.tv_title_1)
                val tvTitle2 = findRequiredView<TextView>(view, R.id.tv_title_2)
                val tvTitle3 = findRequiredView<TextView>(view, R.id.tv_title_3)
                // Passes the root and the twelve slot views in the fixed order of the binding's
                // constructor; changing the order would mismatch the slots.
                NewsForyouTopBinding(
                    view as LinearLayoutCompat, item1, item2, item3, ivIcon1, ivIcon2, ivIcon3,
                    tvMediaName1, tvMediaName2, tvMediaName3, tvTitle1, tvTitle2, tvTitle3
                ).let {
                    ForyouTopViewHolder(it, onClickLister, onFailLoadImage)
                }
            }
            R.layout.news_header_foryou -> {
                NewsHeaderForyouBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
                    ForyouHeaderViewHolder(it, onClickLister, onFailLoadImage)
                }
            }
            R.layout.news_header_foryou_2 -> {
                ForyouHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
                    // Needs the fragment given to the adapter. The !! throws at creation if the
                    // adapter was built without one.
                    ForyouHeader2ViewHolder(fragment!!, it, onClickLister, false)
                }
            }
            R.layout.news_today_weather -> {
                ItemTodayWeatherBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
                    TodayWeatherViewHolder(it, onClickLister)
                }
            }
            R.layout.news_hot_today -> {
                ItemTodayHotBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
                    TodayHotViewHolder(it, onClickLister)
                }
            }
            R.layout.news_foryou_trends -> {
                // The trends key inflates news_foryou_daily_trends. This holder also requires a
                // non-null fragment, checked by !! below.
                val view = LayoutInflater.from(parent.context).inflate(R.layout.news_foryou_daily_trends, parent, false)
                val item1 = findRequiredView<ConstraintLayout>(view, R.id.item_1)
                val item2 = findRequiredView<ConstraintLayout>(view, R.id.item_2)
                val item3 = findRequiredView<ConstraintLayout>(view, R.id.item_3)
                val ivSub = findRequiredView<AppCompatImageView>(view, R.id.iv_sub)
                val llMore = findRequiredView<LinearLayout>(view, R.id.ll_more)
                val tvDes1 = findRequiredView<TextView>(view, R.id.tv_des_1)
                val tvDes2 = findRequiredView<TextView>(view, R.id.tv_des_2)
                val tvDes3 = findRequiredView<TextView>(view, R.id.tv_des_3)
                val tvHot1 = findRequiredView<AppCompatTextView>(view, R.id.tv_hot_1)
                val tvHot2 = findRequiredView<AppCompatTextView>(view, R.id.tv_hot_2)
                val tvHot3 = findRequiredView<AppCompatTextView>(view, R.id.tv_hot_3)
                findRequiredView<AppCompatTextView>(view, R.id.tv_more)
                val tvTitle1 = findRequiredView<TextView>(view, R.id.tv_title_1)
                val tvTitle2 = findRequiredView<TextView>(view, R.id.tv_title_2)
                val tvTitle3 = findRequiredView<TextView>(view, R.id.tv_title_3)
                NewsForyouDailyTrendsBinding(
                    view as LinearLayout, item1, item2, item3, ivSub, llMore, tvDes1, tvDes2, tvDes3,
                    tvHot1, tvHot2, tvHot3, tvTitle1, tvTitle2, tvTitle3
                ).let {
                    ForyouTrendsViewHolder(fragment!!, it, onClickLister)
                }
            }
            R.layout.item_foryou_location -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_foryou_location, parent, false)
                // The button row, the Lottie views, the start view and the description are only
                // checked for existence. Bind uses only the buttons and the city name.
                findRequiredView<LinearLayout>(view, R.id.btn_ll)
                val btnNo = findRequiredView<TextView>(view, R.id.btn_no)
                val btnYes = findRequiredView<TextView>(view, R.id.btn_yes)
                findRequiredView<LinearLayout>(view, R.id.ll_location)
                findRequiredView<LottieAnimationView>(view, R.id.lottie_location)
                findRequiredView<LottieAnimationView>(view, R.id.lottie_ripple)
                findRequiredView<RelativeLayout>(view, R.id.start)
                val tvCityName = findRequiredView<AppCompatTextView>(view, R.id.tv_city_name)
                findRequiredView<TextView>(view, R.id.tv_desc)
                ItemForyouLocationBinding(view as ConstraintLayout, btnNo, btnYes, tvCityName).let {
                    ForyouLocationViewHolder(it, onClickLister)
                }
            }
            R.layout.item_foryou_lable -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_foryou_lable, parent, false)
                // The tags list is the only child kept. Bind gives it a new layout manager and
                // adapter each time.
                val tags = findRequiredView<RecyclerView>(view, R.id.tags)
                ItemForyouLableBinding(view as LinearLayout, tags).let {
                    ForyouLabelViewHolder(it, onClickLister)
                }
            }
            R.layout.item_election_banner -> {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_election_banner, parent, false)
                val cardVote = findRequiredView<MaterialCardView>(view, R.id.card_vote)
                val ivVote = findRequiredView<AppCompatImageView>(view, R.id.iv_vote)
                ItemElectionBannerBinding(view as RelativeLayout, cardVote, ivVote).let {
                    ElectionBannerViewHolder(context, it, onClickLister)
                }
            }
            R.layout.item_news_hot_key_holder -> {
                ItemNewsHotKeyHolderBinding.inflate(LayoutInflater.from(context), parent, false).let {
                    HotSearchTermViewHolder(it, onClickLister)
                }
            }
            R.layout.item_election_schedule -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_election_schedule, parent, false)
                val btnAlarm = findRequiredView<MaterialButton>(view, R.id.btn_alarm)
                // The root view itself is the card. It is passed twice to the binding, once as the
                // root and once as the card that bind enables and makes clickable.
                val card = view as MaterialCardView
                val cardDay = findRequiredView<MaterialCardView>(view, R.id.card_day)
                val cardMonth = findRequiredView<MaterialCardView>(view, R.id.card_month)
                findRequiredView<LinearLayout>(view, R.id.date)
                val day = findRequiredView<TextView>(view, R.id.day)
                val desc = findRequiredView<TextView>(view, R.id.desc)
                val line = findRequiredView<View>(view, R.id.line)
                val month = findRequiredView<TextView>(view, R.id.month)
                val scheduleName = findRequiredView<TextView>(view, R.id.schedule_name)
                val status = findRequiredView<TextView>(view, R.id.status)
                ItemElectionScheduleBinding(
                    card, btnAlarm, card, cardDay, cardMonth, day, desc, line, month, scheduleName, status
                ).let {
                    ElectionScheduleViewHolder(it)
                }
            }
            R.layout.item_election_schedule_today -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_election_schedule_today, parent, false)
                val btnAlarm = findRequiredView<MaterialButton>(view, R.id.btn_alarm)
                val cardDay = findRequiredView<MaterialCardView>(view, R.id.card_day)
                val cardMonth = findRequiredView<MaterialCardView>(view, R.id.card_month)
                // Unlike the plain schedule row, this layout has a ConstraintLayout root and a
                // container child, so the two bindings are built from different view sets.
                val container = findRequiredView<LinearLayoutCompat>(view, R.id.container)
                findRequiredView<LinearLayout>(view, R.id.date)
                val day = findRequiredView<TextView>(view, R.id.day)
                val desc = findRequiredView<TextView>(view, R.id.desc)
                findRequiredView<ConstraintLayout>(view, R.id.item1)
                val line = findRequiredView<View>(view, R.id.line)
                val month = findRequiredView<TextView>(view, R.id.month)
                val scheduleName = findRequiredView<TextView>(view, R.id.schedule_name)
                val status = findRequiredView<TextView>(view, R.id.status)
                ItemElectionScheduleTodayBinding(
                    view as ConstraintLayout, btnAlarm, cardDay, cardMonth, container, day, desc, line,
                    month, scheduleName, status
                ).let {
                    ElectionScheduleTodayViewHolder(it)
                }
            }

            R.layout.item_shorts_video -> {
                ItemShortsVideoBinding.inflate(LayoutInflater.from(context), parent, false).let {
                    ShortsVideoViewHolder(context, it, onFailLoadImage, onClickLister, from)
                }
            }

            R.layout.item_bottom_common -> {
                ItemBottomCommonBinding.inflate(
                    LayoutInflater.from(context), parent, false
                ).let {
                    BottomCommonViewHolder(it, onClickLister)
                }
            }

            R.layout.item_bottom_election_schedule -> {
                val root = LayoutInflater.from(context)
                    .inflate(R.layout.item_bottom_election_schedule, parent, false)
                val vb = ItemBottomElectionScheduleBinding(root as LinearLayout)
                // Built straight from the root view, like the bottom-more row. The holder gets no
                // click callback.
                ElectionScheduleBottomViewHolder(vb)
            }
            R.layout.item_election_candidate_summary -> {
                ItemElectionCandidateSummaryBinding.inflate(LayoutInflater.from(context), parent, false).let {
                    ElectionCandidateSummaryViewHolder(it, onClickLister)
                }
            }
            R.layout.item_election_discuss -> {
                ItemElectionDiscussBinding.inflate(LayoutInflater.from(context), parent, false).let {
                    // The discuss holder is created with true as its third argument, while the
                    // head-to-head holder below gets false.
                    ElectionDiscussViewHolder(it, onClickLister, true)
                }
            }
            R.layout.item_election_candidate_h2h -> {
                ItemElectionCandidateH2hBinding.inflate(LayoutInflater.from(context), parent, false).let {
                    ElectionCandidateH2hViewHolder(it, onClickLister, false)
                }
            }
            R.layout.layout_election_cartogram -> {
                // The cartogram key inflates item_election_vote_result. Its only kept child is the
                // cartogram view that bind feeds with data.
                val view = LayoutInflater.from(context).inflate(R.layout.item_election_vote_result, parent, false)
                val viewElectionCartogram = findRequiredView<ElectionCartogramView>(view, R.id.view_election_cartogram)
                ItemElectionVoteResultBinding(view as FrameLayout, viewElectionCartogram).let {
                    ElectionVoteResultViewHolder(it, onClickLister)
                }
            }
            R.layout.item_election_candidate_detail -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_election_candidate_detail, parent, false)
                val about = findRequiredView<TextView>(view, R.id.about)
                val actonFollow = findRequiredView<MaterialCardView>(view, R.id.acton_follow)
                val avatar = findRequiredView<ShapeableImageView>(view, R.id.avatar)
                // Several children (avatar_bg, guideline, header, part_one, part_two) are only
                // checked for existence. The id "from" is kept as fromView, so it does not clash
                // with the adapter's from property.
                findRequiredView<ShapeableImageView>(view, R.id.avatar_bg)
                val biographies = findRequiredView<LinearLayoutCompat>(view, R.id.biographies)
                val boarder = findRequiredView<ShapeableImageView>(view, R.id.boarder)
                val decelerate = findRequiredView<TextView>(view, R.id.decelerate)
                val followFlg = findRequiredView<AppCompatImageView>(view, R.id.follow_flg)
                val followStatus = findRequiredView<TextView>(view, R.id.follow_status)
                val fromView = findRequiredView<TextView>(view, R.id.from)
                findRequiredView<Guideline>(view, R.id.guideline)
                findRequiredView<AppCompatImageView>(view, R.id.header)
                val name = findRequiredView<TextView>(view, R.id.name)
                findRequiredView<LinearLayoutCompat>(view, R.id.part_one)
                findRequiredView<LinearLayoutCompat>(view, R.id.part_two)
                val profession = findRequiredView<TextView>(view, R.id.profession)
                val summary = findRequiredView<TextView>(view, R.id.summary)
                ItemElectionCandidateDetailBinding(
                    view as ConstraintLayout, about, actonFollow, avatar, biographies, boarder, decelerate,
                    followFlg, followStatus, fromView, name, profession, summary
                ).let {
                    ElectionCandidateDetailViewHolder(it, onClickLister)
                }
            }
            R.layout.item_feed_editor_choice -> {
                ItemFeedEditorChoiceBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
                    // The editor-choice holder is created with false as its second argument,
                    // together with both shared callbacks.
                    EditorChoiceViewHolder(it, false, onClickLister, onFailLoadImage)
                }
            }
            else -> {
                // Fallback for item_news_style_default and any unmatched key, including 0 for
                // unlisted item kinds. It always builds the default news holder from
                // news_item_view.
                NewsItemViewBinding.bind(
                    LayoutInflater.from(context)
                        .inflate(R.layout.news_item_view, parent, false)
                ).let {
                    NewsDefaultViewHolder(context, it, onClickLister, onFailLoadImage)
                }
            }
        }
    }


    /**
     * Releases per-holder resources when a row is recycled. Kotlin's when takes the first matching
     * branch, so if these holder types are related by inheritance, the branch order decides which
     * release runs. Holder types not listed are only given the superclass handling.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        when (holder) {
            is NewsDefaultViewHolder -> holder.clearImages()
            is NewsSmallViewHolder -> holder.onRecycled()
            is HotCommentNewsViewHolder, is NorPostViewHolder -> {
                // nothing to release
            }
            is AdViewHolder -> holder.destroy.invoke()
            is LocalTopNewsViewHolder -> {
                // Clears the Glide requests on all three top-news images. Any exception is printed
                // and swallowed, so a failure here does not stop recycling.
                try {
                    Glide.with(holder.binding.topViewBig.topNewsImage).clear(holder.binding.topViewBig.topNewsImage)
                    Glide.with(holder.binding.topViewSmall2.topNewsImage).clear(holder.binding.topViewSmall2.topNewsImage)
                    Glide.with(holder.binding.topViewSmall3.topNewsImage).clear(holder.binding.topViewSmall3.topNewsImage)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Payload bind: when payloads is non-empty, only the listed item kinds are refreshed in place,
     * and all other kinds do nothing. An empty payload list runs the full bind. Apart from the
     * expand row, the payload's content is not inspected, so any non-empty payload triggers the
     * same refresh.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>
    ) {
        if (payloads.isNotEmpty()) { //payloads 有值，说明需要刷新界面
            when (val item = getItem(position)) {
                is NewsModel.HotSearchTermItem -> {
                    (holder as HotSearchTermViewHolder).bind(item)
                }
                is NewsModel.CommonNewsItem -> {
                    // Detail holders are fully rebound, while default, small and compact holders
                    // use lighter update methods. Those methods are chosen per holder, not per
                    // payload.
                    when (holder) {
                        is NewsDetailViewHolder -> holder.bindNews(item.news)
                        is NewsDetailSmallViewHolder -> holder.bind4(item.news)
                        is NewsDetailCompactViewHolder -> holder.bind(item.news)
                        is NewsDefaultViewHolder -> {
                            // The default holder refreshes through bindNewsState instead of
                            // bindNews, so the filter arguments used by the full bind are not
                            // applied here.
                            holder.bindNewsState(item.news)
                        }
                        is NewsSmallViewHolder -> {
                            holder.update(item.news)
                        }
                        is NewsCompactViewHolder -> holder.updateNewsInfo(item.news)
                    }
                }

                is NewsModel.HotCommentNewsItem -> {
                    (holder as HotCommentNewsViewHolder).bind(item.news)
                }

                is NewsModel.ExpandItem -> {
                    // Only the first payload is read, and only if it is a String. For example,
                    // "local_expand_empty" binds an error with "empty", "local_expand_no_network"
                    // uses the localized no-network text, and any other string gives "NextPage". A
                    // non-String first payload changes nothing.
                    if (payloads[0] is String) {
                        when (payloads[0]) {
                            "local_expand_no_network" -> (holder as LocalExpandViewHolder).bind(LoadState.Error(Exception(context.getString(R.string.App_No_NetWork))))
                            "local_expand_empty" -> (holder as LocalExpandViewHolder).bind(LoadState.Error(Exception("empty")))
                            else -> (holder as LocalExpandViewHolder).bind(LoadState.Error(Exception("NextPage")))
                        }
                    }
                }
                is NewsModel.BottomMoreItem -> {
                    val moreHolder = holder as BottomMoreViewHolder
                    // The bottom-more row only has its click listener set again, the same as in
                    // the full bind.
                    moreHolder.binding.root.setOnClickListener(BottomMoreClick(moreHolder, 0))
                }

                is NewsModel.ElectionDiscussItem -> {
                    // Election discuss rows have no partial refresh, so any payload leads to the
                    // full bind for this position.
                    onBindViewHolder(holder, position)
                }
                is NewsModel.NorPostItem -> when (holder) {
                    is NorPostViewHolder -> holder.bindActions(item.news)
                    is NewsSmallViewHolder -> holder.update(item.news)
                    is NewsCompactViewHolder -> holder.updateNewsInfo(item.news)
                }
                else -> {}
            }
        } else {
            // With no payloads the whole row is rebound, just as RecyclerView does when the
            // two-argument bind is called directly.
            onBindViewHolder(holder, position)
        }
    }
}
