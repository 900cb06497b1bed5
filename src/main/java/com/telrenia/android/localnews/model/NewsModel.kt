package com.telrenia.android.localnews.model

import com.telrenia.android.localnews.model.MediaDetailModel
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.model.election.ElectionSchedule
import com.telrenia.android.localnews.weather.data.WeatherInfo
import app.feed.ListTag
import com.telrenia.android.localnews.model.election.ElectionVoteResult
import com.telrenia.android.localnews.network.rsp.CandidateDetailResp
import com.telrenia.android.localnews.network.rsp.CandidateResp
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsInfo

/**
 * The rows of the news feeds. Standard news rows count for the ad spacing; the header rows put the
 * first ad right below them.
 */
sealed class NewsModel {
    /** A news row that counts when ads are spaced through the list. */
    open fun isStandardNewModel(): Boolean = false

    /** Whether the feed draws a divider under this row: under the news rows and the header blocks. */
    fun checkDrawDivider(): Boolean = isStandardNewModel() || isFirstNativeBelowThisNewModel()

    /** Whether that divider is the full-width band that closes a header block. */
    fun checkSpecialDivider(): Boolean = isFirstNativeBelowThisNewModel()

    /** A header whose first native ad goes right below it. */
    open fun isFirstNativeBelowThisNewModel(): Boolean = false

    data class CommonNewsItem(val news: News, val detailMode: Boolean = false) : NewsModel() {
        override fun isStandardNewModel() = true

        /** Shown in the detail styles, with its content under the title. */
        fun isDetailMode() = detailMode
    }

    data class NorPostItem(val news: News) : NewsModel() {
        override fun isStandardNewModel() = true
    }

    data class ElectionDiscussItem(val news: News) : NewsModel() {
        override fun isStandardNewModel() = true
    }

    data class HotCommentNewsItem(val news: News) : NewsModel() {
        override fun isStandardNewModel() = true
    }

    data class SearchNewsItem(val news: News) : NewsModel() {
        override fun isStandardNewModel() = true
    }

    /** A hint row with its text. */
    data class HintNoticeItem(val text: String) : NewsModel()

    /** The hint row at the head of a list. */
    object HintHeadItem : NewsModel()

    /** An ad slot; position names the ad placement. */
    data class AdItem(val positionId: String) : NewsModel()

    /** A small ad slot; position names the ad placement. */
    data class SmallAdItem(val position: String) : NewsModel()

    /** The top local news above the local feed. */
    data class LocalTopHeaderItem(val list: List<News>) : NewsModel() {
        var isRefreshing: Boolean = false
        override fun isFirstNativeBelowThisNewModel() = true
    }

    /** The top news above the for-you feed. */
    data class ForyouTopHeaderItem(val list: List<News>) : NewsModel() {
        override fun isFirstNativeBelowThisNewModel() = true
    }

    /** The media row above the for-you feed. */
    data class ForyouHeaderItem2(val list: List<MediaDetailModel>) : NewsModel() {
        override fun isFirstNativeBelowThisNewModel() = true
    }

    /** The followed media above the follow feed, and how many media are followed. */
    data class FollowMediaItem(val list: List<NewsMedia>, val count: Int) : NewsModel()

    /** The row asking for the location in the for-you feed. */
    class ForyouLocationItem : NewsModel()

    /** The "expand" footer; from names the list, desc its state (no network, empty, next page). */
    data class ExpandItem(val from: String) : NewsModel() { var desc = "" }

    /** The bottom row of a list. */
    data class BottomItem(val text: String) : NewsModel()

    /** The "more" row at the bottom of a list. */
    data class BottomMoreItem(val text: String) : NewsModel()

    /** The row offering more cities in the local feed. */
    data class LocalHintMoreCityItem(val text: String) : NewsModel()

    /** A news row in the small layout. */
    data class CommonSmallItem(val news: News) : NewsModel() {
        override fun isStandardNewModel() = true
    }

    /** The editors' pick above the feed. */
    data class EditorChoiceNewsItem(val news: News) : NewsModel()

    /** A small ad slot; positionId names the ad placement. */
    data class AdSmallItem(val positionId: String) : NewsModel()

    /** The short videos row. */
    data class ShortsVideoItem(val list: List<News>?) : NewsModel()

    /** The label filters of the for-you feed. */
    data class LableItem(val list: List<ListTag>) : NewsModel()

    /** Today's weather with the first news of the day. */
    data class TodayWeatherItem(val weatherInfo: WeatherInfo?, val list: List<News>) : NewsModel()

    /** The weather header: today and the days ahead. */
    data class WeatherHeaderItem(val weatherInfo: WeatherInfo?, val list: List<WeatherInfo>?) : NewsModel()

    /** Today's election schedule; position is where the row goes. */
    data class ForyouElectionScheduleItem(val list: List<ElectionSchedule>, val position: Int) : NewsModel()

    /** The row under the election schedule. */
    class ElectionScheduleBottomItem : NewsModel()

    /** The head news of the For You tab. */
    data class ForyouHeaderItem(val list: List<News>) : NewsModel()

    /** Today's hot news titles. */
    data class TodayHotItem(val list: List<News>) : NewsModel()

    /** The day's trends with their news. */
    data class ForyouTrendsItem(val list: List<DailyTrendingNewsInfo>) : NewsModel()

    /** The election banner; from is the ElectionActivity.Companion.From the banner opens it with. */
    data class ForyouElectionBannerItem(val from: Enum<*>) : NewsModel()

    /** The local tab's services row (weather, coupons, election ...). */
    data class LocalHeaderItem(val list: List<LocalServiceModel>?) : NewsModel()

    /** The trending search words. */
    data class HotSearchTermItem(val list: List<String>) : NewsModel()

    /** One entry of the election schedule; fromDetail when shown on a detail page, where it takes no taps. */
    data class ElectionScheduleItem(val scheduleInfo: ElectionSchedule, val fromDetail: Boolean = false) : NewsModel() {
        fun isFromDetail() = fromDetail
    }

    /** The leading candidates side by side. */
    data class ElectionCandidateSummary(val candidates: List<CandidateResp>) : NewsModel()

    /** Two candidates head to head under a title. */
    data class ElectionCandidateH2hModel(val title: String, val candidates: List<CandidateResp>) : NewsModel()

    /** The vote result map. */
    data class ElectionVoteResultModel(val info: ElectionVoteResult?) : NewsModel()

    /** One candidate with their life. */
    data class ElectionSingleCandidateItem(val candidate: CandidateResp, val detail: CandidateDetailResp?) : NewsModel()
}

