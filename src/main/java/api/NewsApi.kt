/*
 * Declares the app's HTTP API for Retrofit: each method binds a server path to a request body type
 * and a decoded response type, and Retrofit generates the implementation when the service is
 * created. Methods come in three styles: ones returning a Flow (the Flow type is imported as f_2),
 * suspend functions, and a single Call-returning method. Several paths are bound more than once so
 * callers can choose the style or the response shape they need. Every POST result is wrapped in
 * BaseResponse. Nothing here holds state: base URL, converter and call adapters come from the
 * Retrofit instance that builds this interface, and only the file upload takes a header per call.
 */
package api

import com.telrenia.android.localnews.model.AuthModel
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.model.KeywordCategoryReport
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.NewsMedia
import com.telrenia.android.localnews.model.Notice
import com.telrenia.android.localnews.model.SubSafetyEvent
import com.telrenia.android.localnews.model.UserNewsTag
import com.telrenia.android.localnews.model.election.ElectionVoteResult
import com.telrenia.android.localnews.network.req.CityLocationResponse
import com.telrenia.android.localnews.network.req.CityNewsReq
import com.telrenia.android.localnews.network.req.CityReq
import com.telrenia.android.localnews.network.req.CityResponse
import com.telrenia.android.localnews.network.req.CitySeachReq
import com.telrenia.android.localnews.network.req.CommonNewsIdReq
import com.telrenia.android.localnews.network.req.ConsumeReq
import com.telrenia.android.localnews.network.req.CrimeReportReq
import com.telrenia.android.localnews.network.req.CrimeTypeConfig
import com.telrenia.android.localnews.network.req.DailyHistoryNewsReq
import com.telrenia.android.localnews.network.req.DownloadReq
import com.telrenia.android.localnews.network.req.ElectionPostContentReq
import com.telrenia.android.localnews.network.req.FcmTokenReq
import com.telrenia.android.localnews.network.req.FollowCityReq
import com.telrenia.android.localnews.network.req.FollowMediaReq
import com.telrenia.android.localnews.network.req.ForWidgetReq
import com.telrenia.android.localnews.network.req.ForyouNewsReq
import com.telrenia.android.localnews.network.req.FullNewsReq
import com.telrenia.android.localnews.network.req.GcsFileSuccessReq
import com.telrenia.android.localnews.network.req.GcsFileTokenReq
import com.telrenia.android.localnews.network.req.GcsFileTokenResp
import com.telrenia.android.localnews.network.req.GetShareUrlReq
import com.telrenia.android.localnews.network.req.HistoryTodayNewsResponse
import com.telrenia.android.localnews.network.req.InitType
import com.telrenia.android.localnews.network.req.LocalPageResponse
import com.telrenia.android.localnews.network.req.LocationReq
import com.telrenia.android.localnews.network.req.LoginReq
import com.telrenia.android.localnews.network.req.NewestReq
import com.telrenia.android.localnews.network.req.NewsMediaPageReq
import com.telrenia.android.localnews.network.req.NewsOpenReq
import com.telrenia.android.localnews.network.req.NewsReportReq
import com.telrenia.android.localnews.network.req.NoticeConfigReq
import com.telrenia.android.localnews.network.req.NoticeReq
import com.telrenia.android.localnews.network.req.PageReq
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.req.PopRecommendNewsReq
import com.telrenia.android.localnews.network.req.PreferenceNewsReq
import com.telrenia.android.localnews.network.req.PreferenceReq
import com.telrenia.android.localnews.network.req.PushReq
import com.telrenia.android.localnews.network.req.RecommendMediaReq
import com.telrenia.android.localnews.network.req.RecommendNewsReq
import com.telrenia.android.localnews.network.req.SafetyEventResponse
import com.telrenia.android.localnews.network.req.SafetyMapReq
import com.telrenia.android.localnews.network.req.SequenceFollowReq
import com.telrenia.android.localnews.network.req.SequenceReq
import com.telrenia.android.localnews.network.req.TodayNewsReq
import com.telrenia.android.localnews.network.req.UgcPostContentReq
import com.telrenia.android.localnews.network.req.UpdateCityReq
import com.telrenia.android.localnews.network.rsp.BaseResponse
import com.telrenia.android.localnews.network.rsp.BlockMediaListRsp
import com.telrenia.android.localnews.network.rsp.BlockUserListRsp
import com.telrenia.android.localnews.network.rsp.BonusPoint
import com.telrenia.android.localnews.network.rsp.CandidateDetailResp
import com.telrenia.android.localnews.network.rsp.CandidateH2hResp
import com.telrenia.android.localnews.network.rsp.CandidateResp
import com.telrenia.android.localnews.network.rsp.CheckRemindResponse
import com.telrenia.android.localnews.network.rsp.CirmeReportPush
import com.telrenia.android.localnews.network.rsp.CommonConfig
import com.telrenia.android.localnews.network.rsp.ConsumeCategoryResp
import com.telrenia.android.localnews.network.rsp.ConsumeResp
import com.telrenia.android.localnews.network.rsp.DailyPaperResp
import com.telrenia.android.localnews.network.rsp.DailyTrendingNewsResp
import com.telrenia.android.localnews.network.rsp.ElectionDetailInfoRsp
import com.telrenia.android.localnews.network.rsp.ElectionScheduleResp
import com.telrenia.android.localnews.network.rsp.ExchangeRecord
import com.telrenia.android.localnews.network.rsp.FavorNewsResp
import com.telrenia.android.localnews.network.rsp.FavorNewsStatusResp
import com.telrenia.android.localnews.network.rsp.FollowCityResponse
import com.telrenia.android.localnews.network.rsp.FollowMediaResp
import com.telrenia.android.localnews.network.rsp.FollowMediaSequenceResp
import com.telrenia.android.localnews.network.rsp.GetPushByCategoryResp
import com.telrenia.android.localnews.network.rsp.GetShareUrlResp
import com.telrenia.android.localnews.network.rsp.ListenNewsListResp
import com.telrenia.android.localnews.network.rsp.ListenNewsResp
import com.telrenia.android.localnews.network.rsp.LocalServiceResp
import com.telrenia.android.localnews.network.rsp.MediaInfoRsp
import com.telrenia.android.localnews.network.rsp.MediaSequenceResp
import com.telrenia.android.localnews.network.rsp.NewsCategoriesResponse
import com.telrenia.android.localnews.network.rsp.NewsInfoRsp
import com.telrenia.android.localnews.network.rsp.NewsMediaPageRsp
import com.telrenia.android.localnews.network.rsp.NoticeResp
import com.telrenia.android.localnews.network.rsp.PreferenceRes
import com.telrenia.android.localnews.network.rsp.PushStrategyListResp
import com.telrenia.android.localnews.network.rsp.QueryCityReportResp
import com.telrenia.android.localnews.network.rsp.RelateRsp
import com.telrenia.android.localnews.network.rsp.SubjectResp
import com.telrenia.android.localnews.network.rsp.TaskInfo
import com.telrenia.android.localnews.network.rsp.TaskPointsGoodsListRsp
import com.telrenia.android.localnews.network.rsp.TaskSignInCompleteResp
import com.telrenia.android.localnews.network.rsp.TaskSignInConfigResp
import com.telrenia.android.localnews.network.rsp.TaskUserPointsResp
import com.telrenia.android.localnews.network.rsp.TimeTrendingNewsResp
import com.telrenia.android.localnews.network.rsp.TopNewsResp
import com.telrenia.android.localnews.network.rsp.UgcDetailInfoRsp
import com.telrenia.android.localnews.network.rsp.UpdateCityRsp
import com.telrenia.android.localnews.network.rsp.UpgradeNoticeInfo
import com.telrenia.android.localnews.network.rsp.User
import com.telrenia.android.localnews.network.rsp.UserContent
import com.telrenia.android.localnews.network.rsp.UserHomePageRsp
import com.telrenia.android.localnews.network.rsp.UserInfoRsp
import com.telrenia.android.localnews.network.rsp.UserPowerResp
import com.telrenia.android.localnews.network.rsp.VersionResp
import com.telrenia.android.localnews.network.rsp.VideoInfoRsp
import com.telrenia.android.localnews.network.rsp.comment.AddComment
import com.telrenia.android.localnews.network.rsp.comment.AddReply
import com.telrenia.android.localnews.network.rsp.comment.Comment
import com.telrenia.android.localnews.network.rsp.comment.ReplyComment
import com.telrenia.android.localnews.network.rsp.comment.ReplyList
import com.telrenia.android.localnews.network.rsp.pay.ProductItemList
import com.telrenia.android.localnews.weather.data.WeatherAlertRsp
import com.telrenia.android.localnews.weather.data.WeatherBackgroundRsp
import com.telrenia.android.localnews.weather.data.WeatherDetailRsp
import com.telrenia.android.localnews.weather.req.WeatherReq

import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Response

import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Url

import kotlinx.coroutines.flow.Flow as f_2

/**
 * News api interface
 */
interface NewsApi {

    /**
     * Flow result types are produced only through a call adapter factory registered on the
     * Retrofit instance. Without one, Retrofit fails when it builds this method, not when the
     * server answers.
     */
    @POST("/api/enter/init")
    fun initEnterRx(@Body initType: InitType): f_2<BaseResponse<AuthModel>>

    /**
     * Same endpoint and body as initEnterRx, but it returns an unstarted Call. Nothing is sent
     * until execute(), which blocks the calling thread, or enqueue(). A Call runs once, so a retry
     * needs clone().
     */
    @POST("/api/enter/init")
    fun initEnterCall(@Body initType: InitType): Call<BaseResponse<AuthModel>>

    /**
     * Decodes into the same BaseResponse<AuthModel> shape as the two init methods, so login and
     * init results can go through the same handling.
     */
    @POST("/api/user/thirdLogin")
    fun thirdPartyLoginRx(@Body request: LoginReq): f_2<BaseResponse<AuthModel>>

    /**
     * A map body is serialized by the configured converter, so its keys become body fields with no
     * compile-time check. Key spelling and value types must match what the server reads. This
     * holds for every HashMap-bodied method in this interface.
     */
    @POST("/api/user/report")
    suspend fun reportUser(@Body params: HashMap<String, Any>): BaseResponse<Void>

    @POST("api/pay/queryPayGoods")
    suspend fun fetchPayGoods(): BaseResponse<ProductItemList>

    /**
     * A suspend function that returns the BaseResponse itself throws HttpException for a non-2xx
     * status and IOException on network failure. Callers must catch these; there is no status code
     * to inspect.
     */
    @POST("/api/pay/verifyOrder")
    suspend fun verifyPayOrder(@Body params: HashMap<String, Any>): BaseResponse<Void>

    @POST("/api/pay/recoveryOrder")
    suspend fun recoverPayOrder(@Body params: HashMap<String, Any>): BaseResponse<Void>

    /**
     * Same endpoint as fetchUserPower below, and both decode UserPowerResp. This form suits Flow
     * pipelines; the suspend form suits coroutine code.
     */
    @POST("/api/pay/getUserPower")
    fun fetchUserPowerRx(): f_2<BaseResponse<UserPowerResp>>

    @POST("/api/pay/getUserPower")
    suspend fun fetchUserPower(): BaseResponse<UserPowerResp>

    /**
     * news module
     */
    @POST("/api/news/newsMediaPage")
    suspend fun fetchNewsMediaPage(@Body request: NewsMediaPageReq): BaseResponse<NewsMediaPageRsp>

    /**
     * The result is a PageResponse<News>, the same generic page wrapper most feed methods in this
     * interface decode into.
     */
    @POST("/api/news/v3/forUser")
    suspend fun fetchForYouNews(@Body request: ForyouNewsReq): BaseResponse<PageResponse<News>>

    @POST("/api/news/v3/forPush")
    suspend fun fetchPushNews(@Body request: PushReq): BaseResponse<PageResponse<News>>

    /**
     * Takes no body, so what the server returns cannot be narrowed by the request; an empty POST
     * body is sent.
     */
    @POST("/api/news/v3/editRecommend")
    suspend fun fetchEditRecommendNews(): BaseResponse<PageResponse<News>>

    @POST("/api/news/mediaCategory")
    suspend fun fetchMediaCategories(): BaseResponse<NewsCategoriesResponse>

    /**
     * Its SequenceReq body and MediaSequenceResp result parallel fetchFollowListBySequence, which
     * uses SequenceFollowReq and FollowMediaSequenceResp.
     */
    @POST("/api/news/mediaListBySequence")
    suspend fun fetchMediaListBySequence(@Body request: SequenceReq): BaseResponse<MediaSequenceResp>

    @POST("/api/news/v2/forOpenScreen")
    suspend fun fetchOpenScreenNews(@Body body: HashMap<String, Any>): BaseResponse<PageResponse<News>>

    /**
     * Unlike the other feed methods, this decodes into TopNewsResp rather than a PageResponse.
     * fetchHotNews uses the same response type.
     */
    @POST("/api/news/v2/forWidget")
    suspend fun fetchWidgetTopNews(@Body request: ForWidgetReq): BaseResponse<TopNewsResp>

    @POST("/api/news/recommendNews")
    fun fetchRecommendNewsRx(@Body request: RecommendNewsReq): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/news/v2/cityNews")
    fun fetchCityNewsRx(@Body request: CityNewsReq): f_2<BaseResponse<PageResponse<News>>>

    /**
     * Same endpoint as fetchLocalNewsPageRx, also with a map body. This one decodes into
     * LocalPageResponse<News>, while the other decodes the same reply into PageResponse<News>.
     * Which wrapper's fields are available depends on which method is called.
     */
    @POST("/api/news/v3/localNews")
    fun fetchLocalNewsRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<LocalPageResponse<News>>>

    @POST("/api/news/v3/localNews")
    fun fetchLocalNewsPageRx(@Body request: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/news/v2/categoryNews")
    fun fetchCategoryNewsRx(@Body request: PreferenceNewsReq): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/news/newestNews")
    fun fetchNewestNewsRx(@Body request: NewestReq): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/news/v2/popupRecommend")
    fun fetchPopupRecommendRx(@Body request: PopRecommendNewsReq): f_2<BaseResponse<PageResponse<News>>>

    /**
     * Same endpoint and request as the suspend fetchNewsInfo below. That method wraps the result
     * in Response; this one emits the decoded body through the Flow.
     */
    @POST("/api/news/newsInfo")
    fun fetchNewsInfoRx(@Body req: FullNewsReq): f_2<BaseResponse<NewsInfoRsp>>

    /**
     * Returning Response instead of the bare body means a non-2xx status does not throw. The
     * caller checks isSuccessful() or code(), and body() is null for an unsuccessful status.
     * Network failures still throw IOException.
     */
    @POST("/api/news/newsInfo")
    suspend fun fetchNewsInfo(@Body req: FullNewsReq): Response<BaseResponse<NewsInfoRsp>>

    /**
     * The v2 related endpoint decodes RelateRsp, while the v3 method below returns a plain
     * PageResponse<News>. The two are not interchangeable.
     */
    @POST("/api/news/v2/related")
    fun fetchRelatedNewsRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<RelateRsp>>

    @POST("/api/news/v3/relatedNews")
    fun fetchRelatedNewsV3Rx(@Body params: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    /**
     * Like fetchNewsInfo, this returns Response-wrapped NewsInfoRsp. A deep-link result and a
     * normal detail result therefore share one type and one error-handling path.
     */
    @POST("/api/news/v2/deepLinkNews")
    suspend fun fetchDeepLinkNews(@Body params: HashMap<String, Any>): Response<BaseResponse<NewsInfoRsp>>

    /**
     * DownloadReq yields the same PageResponse<News> shape as the feed endpoints, so downloaded
     * items can use the same News handling.
     */
    @POST("/api/news/download")
    fun downloadNewsRx(@Body download: DownloadReq): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/news/searchMediaInfo")
    fun searchMediaInfoRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<PageResponse<NewsMedia>>>

    @POST("/api/news/followNews")
    fun fetchFollowedNewsRx(@Body params: PageReq): f_2<BaseResponse<PageResponse<News>>>

    /**
     * Sends an empty POST body; the result is a page of NewsMedia, the same item type
     * searchMediaInfoRx returns.
     */
    @POST("/api/news/topMewsMediaList")
    suspend fun fetchTopNewsMediaList(): BaseResponse<PageResponse<NewsMedia>>

    @POST("/api/news/v2/historyNewsList")
    fun fetchHistoryNewsListRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/news/aiFeedback")
    suspend fun sendAiFeedback(@Body params: HashMap<String, Any>): BaseResponse<Void>

    @POST("/api/news/v2/searchNewsInfo")
    fun searchNewsInfoRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/user/followCityV2")
    fun followCityRx(@Body params: FollowCityReq): f_2<BaseResponse<Void>>

    /**
     * HashMap<String, Int> limits every body value to Int at compile time, unlike the Any-valued
     * maps elsewhere. String ids or flags cannot be put into this body.
     */
    @POST("/api/user/followCityListV2")
    suspend fun fetchFollowedCityList(@Body request: HashMap<String, Int>): BaseResponse<FollowCityResponse>

    /**
     * The evening paper and fetchMorningPaper both decode DailyPaperResp from Int-valued maps, so
     * one rendering path can serve both editions.
     */
    @POST("/api/news/v2/eveningPaper")
    suspend fun fetchEveningPaper(@Body params: HashMap<String, Int>): BaseResponse<DailyPaperResp>

    /**
     * Decodes DailyTrendingNewsResp, the same type as fetchDailyTrendingNews. The unversioned
     * realtimeNews endpoint decodes TimeTrendingNewsResp instead, so the two realtime methods are
     * not interchangeable.
     */
    @POST("/api/news/v2/realtimeNewsV2")
    suspend fun fetchRealtimeNewsV2(@Body params: HashMap<String, Any>): BaseResponse<DailyTrendingNewsResp>

    @POST("/api/news/v2/historyTodayNews")
    suspend fun fetchHistoryTodayNews(@Body params: HashMap<String, Int>): BaseResponse<HistoryTodayNewsResponse>

    @POST("/api/news/v2/morningPaper")
    suspend fun fetchMorningPaper(@Body params: HashMap<String, Int>): BaseResponse<DailyPaperResp>

    /**
     * Any as the data type leaves the payload untyped. The converter decides what object, if any,
     * it becomes, so callers can rely only on the wrapper's own fields.
     */
    @POST("/api/news/reportCount")
    suspend fun reportNewsCount(@Body params: NewsReportReq): BaseResponse<Any>

    /**
     * Both reportGcsFileSuccess and fetchGcsFileToken live under /api/file, but the file section
     * below holds only the token request and the raw upload.
     */
    @POST("/api/file/success")
    suspend fun reportGcsFileSuccess(@Body params: GcsFileSuccessReq): BaseResponse<Void>

    @POST("/api/sys/checkVersion")
    fun checkVersionRx(): f_2<BaseResponse<VersionResp>>

    /**
     * notInterested and interested are v3 paths, while markNewsUninterested uses an unversioned
     * path. All three take String-valued maps, so numeric ids must be turned into text before they
     * are put in the map.
     */
    @POST("/api/news/v3/notInterested")
    suspend fun markNewsNotInterested(@Body params: HashMap<String, String>): BaseResponse<Void>

    @POST("/api/news/v3/interested")
    suspend fun markNewsInterested(@Body params: HashMap<String, String>): BaseResponse<Void>

    @POST("/api/news/uninterested")
    suspend fun markNewsUninterested(@Body params: HashMap<String, String>): BaseResponse<Void>

    /**
     * Same endpoint as openNewsByParamsRx. This one sends the typed NewsOpenReq; the other sends a
     * free-form map that bypasses the type's field names.
     */
    @POST("/api/news/open")
    fun openNewsRx(@Body params: NewsOpenReq): f_2<BaseResponse<Void>>

    @POST("/api/news/open")
    fun openNewsByParamsRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<Void>>

    @POST("/api/news/readFull")
    fun markNewsReadFullRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<Any>>

    @POST("/api/news/reportUntruth")
    suspend fun reportUntruthNews(@Body params: HashMap<String, String>): BaseResponse<Void>

    /**
     * No leading slash, so this resolves against the base URL's path, unlike the slash-prefixed
     * feedback endpoints such as /api/sys/feedback.
     */
    @POST("api/news/feedback")
    suspend fun sendNewsFeedback(@Body params: HashMap<String, String>): BaseResponse<Void>

    @POST("/api/news/reportPushResult")
    fun reportPushResultRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<Void>>

    @POST("/api/news/v2/readingReports")
    suspend fun reportReadingStats(@Body params: HashMap<String, Any>): BaseResponse<Void>

    /**
     * Same endpoint and TodayNewsReq body as the suspend fetchDailyTopNews below; only the call
     * style differs.
     */
    @POST("/api/news/daily/top")
    fun fetchDailyTopNewsRx(@Body params: TodayNewsReq): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/news/daily/top")
    suspend fun fetchDailyTopNews(@Body params: TodayNewsReq): BaseResponse<PageResponse<News>>

    @POST("/api/news/daily/history")
    fun fetchDailyHistoryNewsRx(@Body params: DailyHistoryNewsReq): f_2<BaseResponse<PageResponse<News>>>

    /**
     * The list endpoint takes an Any-valued map and decodes ListenNewsListResp. The per-day
     * variant below takes String values and decodes ListenNewsResp.
     */
    @POST("/api/news/v2/dailyTopNewsList")
    suspend fun fetchDailyTopNewsList(@Body params: HashMap<String, Any>): BaseResponse<ListenNewsListResp>

    @POST("/api/news/v2/dailyTopNewsForDay")
    suspend fun fetchDailyTopNewsForDay(@Body params: HashMap<String, String>): BaseResponse<ListenNewsResp>

    @POST("/api/news/v2/dailyTrendingNews")
    suspend fun fetchDailyTrendingNews(@Body params: HashMap<String, Any>): BaseResponse<DailyTrendingNewsResp>

    @POST("/api/news/v2/localTop")
    suspend fun fetchLocalTopNews(@Body params: HashMap<String, Any>): BaseResponse<PageResponse<News>>

    /**
     * Decodes TimeTrendingNewsResp, which differs from the v2 realtime method's
     * DailyTrendingNewsResp.
     */
    @POST("/api/news/v2/realtimeNews")
    suspend fun fetchRealtimeNews(@Body params: HashMap<String, Any>): BaseResponse<TimeTrendingNewsResp>

    @POST("/api/news/v2/getHotNews")
    suspend fun fetchHotNews(@Body params: HashMap<String, Any>): BaseResponse<TopNewsResp>

    /**
     * The only typed request in this group that returns a URL wrapper. GetShareUrlResp carries the
     * result, not a News page.
     */
    @POST("/api/news/getShareUrl")
    suspend fun fetchShareUrl(@Body request: GetShareUrlReq): BaseResponse<GetShareUrlResp>

    /**
     * No leading slash, so this resolves against the base URL's path, unlike the slash-prefixed
     * /api/safetyMap paths further down.
     */
    @POST("api/safetyMap/citySafetyNewsList")
    fun fetchCitySafetyNewsRx(@Body request: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    /**
     * Decodes UgcDetailInfoRsp, the same type postUgcContent returns. A freshly posted item and a
     * fetched one share one model.
     */
    @POST("/api/ugc/getDetail")
    fun fetchUgcDetailRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<UgcDetailInfoRsp>>

    @POST("/api/sys/recommendNewsMedia")
    fun recommendNewsMediaRx(@Body request: RecommendMediaReq): f_2<BaseResponse<Any>>

    /**
     * This and the next three push-feed methods share one shape: an Any-valued map in and a
     * PageResponse<News> out. Only the path selects the source.
     */
    @POST("/api/news/v3/forEditNewsPush")
    fun fetchEditNewsPushRx(@Body request: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/news/v3/forMediaNewsPush")
    fun fetchMediaNewsPushRx(@Body request: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/news/v3/forUserNewsPush")
    fun fetchUserNewsPushRx(@Body request: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/news/v3/forShortVideoPush")
    fun fetchShortVideoPushRx(@Body request: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    /**
     * user
     */
    @POST("/api/user/getFollowTagList")
    fun fetchFollowTagListRx(): f_2<BaseResponse<PageResponse<UserNewsTag>>>

    /**
     * Returns BaseResponse<Any>, so only the wrapper's fields say whether the follow took effect.
     */
    @POST("/api/user/followTag")
    fun followTagRx(@Body req: HashMap<String, Any>): f_2<BaseResponse<Any>>

    @POST("/api/user/updateCity")
    suspend fun updateCity(@Body req: UpdateCityReq): BaseResponse<UpdateCityRsp>

    /**
     * Sends an empty POST body and ignores any payload; only success or the thrown exception
     * matters to the caller.
     */
    @POST("/api/user/heartbeat")
    suspend fun sendHeartbeat(): BaseResponse<Void>

    /**
     * Same endpoint as the suspend fetchUserInfo below, and both decode UserInfoRsp.
     */
    @POST("/api/user/info")
    fun fetchUserInfoRx(): f_2<BaseResponse<UserInfoRsp>>

    @POST("/api/user/info")
    suspend fun fetchUserInfo(): BaseResponse<UserInfoRsp>

    /**
     * Returns no payload. updateUserPhoto below instead returns UserInfoRsp, so after a photo
     * change the caller can read the updated user from the response.
     */
    @POST("/api/user/updateUserInfo")
    suspend fun updateUserInfo(@Body params: HashMap<String, String>): BaseResponse<Void>

    @POST("/api/user/updateUserPhoto")
    suspend fun updateUserPhoto(@Body params: HashMap<String, String>): BaseResponse<UserInfoRsp>

    /**
     * Collect and unCollect share the CommonNewsIdReq body and FavorNewsResp result.
     * checkCollectionStatusRx uses the same request but decodes FavorNewsStatusResp.
     */
    @POST("/api/user/collection")
    fun collectNewsRx(@Body req: CommonNewsIdReq): f_2<BaseResponse<FavorNewsResp>>

    @POST("/api/user/unCollection")
    fun unCollectNewsRx(@Body req: CommonNewsIdReq): f_2<BaseResponse<FavorNewsResp>>

    @POST("/api/user/checkCollection")
    fun checkCollectionStatusRx(@Body req: CommonNewsIdReq): f_2<BaseResponse<FavorNewsStatusResp>>

    /**
     * A v3 path with an Any-valued map; paging fields, if any, travel in the map rather than a
     * typed request.
     */
    @POST("/api/user/v3/collectionList")
    fun fetchCollectionListRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/user/queryBlackUserList")
    suspend fun fetchBlackUserList(): BaseResponse<PageResponse<BlockUserListRsp>>

    @POST("/api/user/updatePreference")
    fun updatePreferenceRx(@Body req: PreferenceReq): f_2<BaseResponse<PreferenceRes>>

    /**
     * A user-level endpoint that decodes User. It is distinct from updateNoticeConfRx under
     * /api/interact/noticeConf, which takes a typed NoticeConfigReq and returns no payload.
     */
    @POST("/api/user/updateNoticeConf")
    fun updateNoticeConfigRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<User>>

    /**
     * Int-valued map; the result is the full UserInfoRsp, not just the changed field.
     */
    @POST("/api/user/updateUserType")
    fun updateUserTypeRx(@Body params: HashMap<String, Int>): f_2<BaseResponse<UserInfoRsp>>

    @POST("/api/user/updateUserChannel")
    fun updateUserChannelRx(@Body params: HashMap<String, String>): f_2<BaseResponse<Any>>

    /**
     * Sends an empty POST body.
     */
    @POST("/api/user/logout")
    fun logoutRx(): f_2<BaseResponse<Void>>

    @POST("/api/user/newsPreferences")
    suspend fun updateNewsPreferences(@Body keywordCategoryReport: KeywordCategoryReport): BaseResponse<Any>

    @POST("/api/user/homePage")
    suspend fun fetchUserHomePage(@Body params: HashMap<String, Any>): BaseResponse<UserHomePageRsp>

    /**
     * Follow and unfollow share the FollowMediaReq body and FollowMediaResp result, so one handler
     * can process either outcome.
     */
    @POST("/api/user/unFollow")
    fun unfollowMediaRx(@Body req: FollowMediaReq): f_2<BaseResponse<FollowMediaResp>>

    @POST("/api/user/follow")
    fun followMediaRx(@Body req: FollowMediaReq): f_2<BaseResponse<FollowMediaResp>>

    @POST("/api/user/followListBySequence")
    suspend fun fetchFollowListBySequence(@Body req: SequenceFollowReq): BaseResponse<FollowMediaSequenceResp>

    /**
     * Reading uses a suspend call with no body, while updatePushByCategoryRx writes through a Flow
     * with an Any-valued map. The two sides use different call styles.
     */
    @POST("/api/user/v3/pushByCategory/get")
    suspend fun fetchPushByCategory(): BaseResponse<GetPushByCategoryResp>

    @POST("/api/user/v3/pushByCategory/update")
    fun updatePushByCategoryRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<Any>>

    @POST("/api/user/blackAppeal")
    suspend fun appealBlackUser(@Body params: HashMap<String, String>): BaseResponse<Any>

    @POST("/api/user/getPushStrategyList")
    suspend fun fetchPushStrategyList(): BaseResponse<PushStrategyListResp>

    /**
     * sys
     */
    @POST("/api/sys/feedback")
    suspend fun sendFeedback(@Body req: HashMap<String, String>): BaseResponse<Any>

    /**
     * Sends an empty POST body; the same holds for fetchCommonConfigRx below.
     */
    @POST("/api/sys/checkUpgradeNotice")
    fun checkUpgradeNoticeRx(): f_2<BaseResponse<UpgradeNoticeInfo>>

    @POST("/api/sys/queryConfig")
    fun fetchCommonConfigRx(): f_2<BaseResponse<CommonConfig>>

    /**
     * The candidate list takes no body. The news, h2h and detail calls below each take an
     * Any-valued map and decode different types.
     */
    @POST("/api/election/usa/people/list")
    fun fetchCandidateListRx(): f_2<BaseResponse<CandidateResp>>

    @POST("/api/election/usa/people/news")
    fun fetchCandidateNewsRx(@Body request: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/election/usa/people/h2h")
    fun fetchCandidateH2hRx(@Body request: HashMap<String, Any>): f_2<BaseResponse<CandidateH2hResp>>

    @POST("/api/election/usa/people/detail")
    fun fetchCandidateDetailRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<CandidateDetailResp>>

    /**
     * Follow and unfollow of a candidate take the same map shape and both return untyped
     * BaseResponse<Any>.
     */
    @POST("/api/election/usa/people/follow")
    fun followUsaCandidateRx(@Body req: HashMap<String, Any>): f_2<BaseResponse<Any>>

    @POST("/api/election/usa/people/unFollow")
    fun unfollowUsaCandidateRx(@Body req: HashMap<String, Any>): f_2<BaseResponse<Any>>

    /**
     * The suspend check and the Flow list both decode ElectionScheduleResp from empty POST bodies;
     * only the path differs.
     */
    @POST("/api/election/usa/schedule/check")
    suspend fun checkElectionSchedule(): BaseResponse<ElectionScheduleResp>

    @POST("/api/election/usa/schedule/list")
    fun fetchElectionScheduleListRx(): f_2<BaseResponse<ElectionScheduleResp>>

    @POST("/api/election/usa/schedule/news")
    fun fetchElectionScheduleNewsRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/election/voteFinal")
    fun fetchElectionVoteFinalRx(): f_2<BaseResponse<ElectionVoteResult>>

    @POST("/api/election/searchList")
    fun searchElectionRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    /**
     * postElectionContent decodes the same ElectionDetailInfoRsp, so a post's result can be shown
     * like a fetched detail.
     */
    @POST("/api/election/getDetail")
    fun fetchElectionDetailRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<ElectionDetailInfoRsp>>

    @POST("/api/election/postContent")
    suspend fun postElectionContent(@Body req: ElectionPostContentReq): BaseResponse<ElectionDetailInfoRsp>

    /**
     * Deletion returns BaseResponse<Any>, so only the wrapper indicates success.
     */
    @POST("/api/election/delContent")
    suspend fun deleteElectionContent(@Body req: HashMap<String, String>): BaseResponse<Any>

    @POST("/api/election/usa/content/feedback")
    suspend fun sendElectionContentFeedback(@Body params: HashMap<String, String>): BaseResponse<Void>


    /**
     * interact
     */

    @POST("/api/interact/newsLike")
    suspend fun likeNews(@Body params: HashMap<String, String>): BaseResponse<Void>

    @POST("/api/interact/report")
    suspend fun reportInteraction(@Body params: HashMap<String, String>): BaseResponse<Void>

    /**
     * No leading slash; reply and comment below share this form, while the other /api/interact
     * paths start with "/".
     */
    @POST("api/interact/commentList")
    fun fetchCommentListRx(@Body params: HashMap<String, String>): f_2<BaseResponse<PageResponse<Comment>>>

    /**
     * Adding a reply returns an AddReply, and adding a comment returns an AddComment. Callers get
     * the created item back without refetching.
     */
    @POST("api/interact/reply")
    suspend fun replyComment(@Body params: HashMap<String, String>): BaseResponse<AddReply>

    @POST("/api/interact/replyList")
    suspend fun fetchReplyList(@Body req: HashMap<String, String>): BaseResponse<ReplyList>

    @POST("api/interact/comment")
    suspend fun addComment(@Body req: HashMap<String, String>): BaseResponse<AddComment>

    @POST("/api/interact/deleteComment")
    suspend fun deleteComment(@Body req: HashMap<String, String>): BaseResponse<Any>

    /**
     * Liking a comment returns the Comment, and liking a reply returns the ReplyComment. The
     * caller can take updated like state from the response.
     */
    @POST("/api/interact/commentLike")
    suspend fun likeComment(@Body req: HashMap<String, String>): BaseResponse<Comment>

    @POST("/api/interact/replyLike")
    suspend fun likeReply(@Body req: HashMap<String, String>): BaseResponse<ReplyComment>

    /**
     * The comment, like and reaction lists decode PageResponse<UserContent>. fetchUserContentList
     * below decodes PageResponse<News> instead.
     */
    @POST("/api/interact/userCommentList")
    suspend fun fetchUserCommentList(@Body params: HashMap<String, Any>): BaseResponse<PageResponse<UserContent>>

    @POST("/api/interact/userLikeList")
    suspend fun fetchUserLikeList(@Body params: HashMap<String, Any>): BaseResponse<PageResponse<UserContent>>

    @POST("/api/interact/userReactionList")
    suspend fun fetchUserReactionList(@Body params: HashMap<String, Any>): BaseResponse<PageResponse<UserContent>>

    @POST("/api/interact/userContentList")
    suspend fun fetchUserContentList(@Body params: HashMap<String, Any>): BaseResponse<PageResponse<News>>


    /**
     * queryRemind and checkRemind share the NoticeReq body but decode different results: a page of
     * Notice versus a CheckRemindResponse.
     */
    @POST("/api/interact/queryRemind")
    fun queryRemindRx(@Body req: NoticeReq): f_2<BaseResponse<NoticeResp<Notice>>>

    @POST("/api/interact/checkRemind")
    fun checkRemindRx(@Body req: NoticeReq): f_2<BaseResponse<CheckRemindResponse>>

    /**
     * String-valued map; returns no payload, like setContentRemind and setCommentRemind.
     */
    @POST("/api/interact/deleteRemind")
    suspend fun deleteRemind(@Body req: HashMap<String, String>): BaseResponse<Void>

    /**
     * Typed NoticeConfigReq with no payload back. See updateNoticeConfigRx for the separate
     * user-level endpoint.
     */
    @POST("/api/interact/noticeConf")
    fun updateNoticeConfRx(@Body req: NoticeConfigReq): f_2<BaseResponse<Void>>

    @POST("/api/interact/setContentRemind")
    suspend fun setContentRemind(@Body req: HashMap<String, String>): BaseResponse<Void>

    @POST("/api/interact/setCommentRemind")
    suspend fun setCommentRemind(@Body req: HashMap<String, String>): BaseResponse<Void>


    /**
     * task
     */
    @POST("/api/task/userPoints")
    suspend fun fetchUserPoints(): BaseResponse<TaskUserPointsResp>

    /**
     * The task list and fetchCurrencyInfo both decode TaskInfo from empty POST bodies.
     */
    @POST("/api/task/taskList")
    suspend fun fetchTaskList(): BaseResponse<TaskInfo>

    /**
     * Completing a task, exchanging goods and fetching the completed list all decode
     * TaskUserPointsResp, so the caller can read points from any of them.
     */
    @POST("/api/task/completeTask")
    suspend fun completeTask(@Body req: HashMap<String, Any>): BaseResponse<TaskUserPointsResp>

    @POST("/api/task/currencyInfo")
    suspend fun fetchCurrencyInfo(): BaseResponse<TaskInfo>

    /**
     * Paged through an Any-valued map, as is fetchPointsExchangeHistoryRx; results are BonusPoint
     * and ExchangeRecord pages.
     */
    @POST("/api/task/pointsList")
    fun fetchPointsListRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<PageResponse<BonusPoint>>>

    @POST("/api/task/pointsGoodsList")
    suspend fun fetchPointsGoodsList(): BaseResponse<PageResponse<TaskPointsGoodsListRsp>>

    @POST("/api/task/pointsGoodsExchangeHistory")
    fun fetchPointsExchangeHistoryRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<PageResponse<ExchangeRecord>>>

    @POST("/api/task/pointsGoodsExchange")
    suspend fun exchangePointsGoods(@Body params: HashMap<String, Any>): BaseResponse<TaskUserPointsResp>

    /**
     * Both sign-in calls send empty POST bodies: one completes today's sign-in, the other reads
     * its configuration.
     */
    @POST("/api/task/signInComplete")
    suspend fun completeSignIn(): BaseResponse<TaskSignInCompleteResp>

    @POST("/api/task/signInConfig")
    suspend fun fetchSignInConfig(): BaseResponse<TaskSignInConfigResp>

    @POST("/api/task/completeTaskList")
    suspend fun fetchCompleteTaskList(@Body params: HashMap<String, Any>): BaseResponse<TaskUserPointsResp>

    /**
     * city
     */

    @POST("/api/city/search")
    suspend fun searchCity(@Body request: CitySeachReq): BaseResponse<CityResponse<City>>

    /**
     * Both location calls take LocationReq. The list form decodes CityResponse<City>, like
     * searchCity; the single form decodes CityLocationResponse.
     */
    @POST("/api/city/locationList")
    suspend fun fetchCityLocationList(@Body params: LocationReq): BaseResponse<CityResponse<City>>

    @POST("/api/city/location")
    suspend fun fetchCityLocation(@Body params: LocationReq): BaseResponse<CityLocationResponse>

    /**
     * String-valued map, Flow style; returns no payload.
     */
    @POST("/api/city/feedback")
    fun sendCityFeedbackRx(@Body params: HashMap<String, String>): f_2<BaseResponse<Void>>


    /**
     * file
     */
    @POST("/api/file/token")
    suspend fun fetchGcsFileToken(@Body req: GcsFileTokenReq): BaseResponse<GcsFileTokenResp>

    @PUT
    suspend fun uploadFileToUrl(
        @Url url: String,
        @Header("Authorization") authorization: String,
        @Body file: RequestBody
    ): Response<Void>

    /**
     * media
     */
    @POST("/api/media/info")
    suspend fun fetchMediaInfo(@Body req: HashMap<String, Any>): BaseResponse<MediaInfoRsp>

    /**
     * Sends an empty POST body; the result is a page of BlockMediaListRsp, paralleling
     * fetchBlackUserList.
     */
    @POST("/api/media/queryBlackMediaList")
    suspend fun fetchBlackMediaList(): BaseResponse<PageResponse<BlockMediaListRsp>>

    @POST("/api/media/report")
    suspend fun reportMedia(@Body params: HashMap<String, Any>): BaseResponse<Void>

    /**
     * Any-valued map in, PageResponse<News> out, like the other feed endpoints.
     */
    @POST("/api/media/feedList")
    fun fetchMediaFeedListRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>


    /**
     * local
     */
    @POST("/api/local/consumeCategory")
    fun fetchConsumeCategoryRx(@Body request: CityReq): f_2<BaseResponse<ConsumeCategoryResp>>

    /**
     * The consume category and service list calls share CityReq; consumeList uses its own
     * ConsumeReq.
     */
    @POST("/api/local/consumeList")
    fun fetchConsumeListRx(@Body request: ConsumeReq): f_2<BaseResponse<ConsumeResp>>

    @POST("/api/local/serviceList")
    fun fetchLocalServiceListRx(@Body request: CityReq): f_2<BaseResponse<LocalServiceResp>>

    /**
     * Untyped BaseResponse<Any>.
     */
    @POST("/api/local/serviceReport")
    fun reportLocalServiceRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<Any>>


    /**
     * video
     */
    @POST("/api/video/short/feedList")
    fun fetchShortVideoFeedRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    /**
     * Same endpoint and map body as fetchShortVideoFeedRx; only the call style differs.
     */
    @POST("/api/video/short/feedList")
    suspend fun fetchShortVideoFeed(@Body params: HashMap<String, Any>): BaseResponse<PageResponse<News>>

    /**
     * A Flow-style report with no payload back.
     */
    @POST("/api/video/short/playError")
    fun reportShortVideoPlayErrorRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<Void>>

    /**
     * weather
     */

    @POST("/api/weather/v2/detail")
    suspend fun fetchWeatherDetail(@Body params: WeatherReq): BaseResponse<WeatherDetailRsp>

    /**
     * Shares WeatherReq with the weather detail call but decodes WeatherAlertRsp.
     */
    @POST("/api/weather/alerts")
    suspend fun fetchWeatherAlerts(@Body params: WeatherReq): BaseResponse<WeatherAlertRsp>

    /**
     * Sends an empty POST body.
     */
    @POST("/api/weather/bgImgList")
    suspend fun fetchWeatherBackgrounds(): BaseResponse<WeatherBackgroundRsp>


    /**
     *safty map
     */
    @POST("/api/safetyMap/typeList")
    fun fetchCrimeTypeConfigRx(): f_2<BaseResponse<CrimeTypeConfig>>

    /**
     * The result is SafetyEventResponse<SubSafetyEvent>, the only SafetyEventResponse use in this
     * interface.
     */
    @POST("/api/safetyMap/querySafetyMap")
    fun querySafetyMapRx(@Body params: SafetyMapReq): f_2<BaseResponse<SafetyEventResponse<SubSafetyEvent>>>

    /**
     * No leading slash; it resolves against the base URL's path and decodes QueryCityReportResp,
     * the same type as fetchCityOrAdminReportRx.
     */
    @POST("api/safetyMap/queryCityReport")
    fun fetchCityReportRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<QueryCityReportResp>>

    /**
     * Slash-prefixed path with a typed CrimeReportReq that decodes CirmeReportPush.
     * fetchCityOrAdminReportRx names the same segments without the leading slash and decodes
     * QueryCityReportResp.
     */
    @POST("/api/safetyMap/queryCityOrAdminReport")
    suspend fun fetchCrimeReport(@Body req: CrimeReportReq): BaseResponse<CirmeReportPush>

    /**
     * This Flow form takes an Any-valued map. It matches fetchCrimeReport's endpoint only when the
     * base URL has no path beyond "/".
     */
    @POST("api/safetyMap/queryCityOrAdminReport")
    fun fetchCityOrAdminReportRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<QueryCityReportResp>>

    /**
     * ugc
     */
    @POST("/api/ugc/querySubject")
    suspend fun querySubjects(@Body params: HashMap<String, String>): BaseResponse<PageResponse<SubjectResp>>

    /**
     * Like querySubjects, this takes a String-valued map and decodes PageResponse<SubjectResp>.
     */
    @POST("/api/ugc/subject")
    suspend fun fetchUgcSubject(@Body params: HashMap<String, String>): BaseResponse<PageResponse<SubjectResp>>

    /**
     * Content search and subject queries both take Any-valued maps and return News pages.
     */
    @POST("/api/ugc/searchContent")
    fun searchUgcContentRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    @POST("/api/ugc/queryBySubject")
    fun queryUgcBySubjectRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>

    /**
     * Returns the created item as UgcDetailInfoRsp, the same type fetchUgcDetailRx decodes.
     */
    @POST("/api/ugc/postContent")
    suspend fun postUgcContent(@Body params: UgcPostContentReq): BaseResponse<UgcDetailInfoRsp>

    @POST("/api/ugc/content/feedback")
    suspend fun sendUgcContentFeedback(@Body params: HashMap<String, String>): BaseResponse<Void>

    /**
     * Deletion returns BaseResponse<Any>, so only the wrapper indicates success.
     */
    @POST("/api/ugc/delContent")
    suspend fun deleteUgcContent(@Body params: HashMap<String, String>): BaseResponse<Any>

    /**
     * fcm
     */
    @POST("/api/user/fcmToken")
    suspend fun uploadFcmToken(@Body params: FcmTokenReq): BaseResponse<Void>

    /**
     * short video
     */
    @POST("/api/video/short/detail")
    fun fetchShortVideoDetailRx(@Body params: FullNewsReq): f_2<BaseResponse<VideoInfoRsp>>

    /**
     * The search takes an Any-valued map and returns News pages, while the detail call above
     * reuses FullNewsReq and decodes VideoInfoRsp.
     */
    @POST("/api/video/short/search")
    fun searchShortVideoRx(@Body params: HashMap<String, Any>): f_2<BaseResponse<PageResponse<News>>>
}
