/*
 * Base fragment of a news detail page. It loads the news through NewsDetailViewModel in onCreate,
 * turns the view model's LiveData and the event bus into page updates in initObserver, and leaves
 * rendering to subclasses through the abstract hooks. Each arriving news reports the page show and
 * loads either related news or the first continue-reading news. Further pages come through
 * onScrollListener, keyed by the conditionType that initContinueParameter builds once. Scroll
 * callbacks run checkVisibleItems and checkExposure to load or free ads and images, time reading
 * and fire exposure events. Navigations behind an interstitial wait in shareAction and mBackNews
 * until onResume.
 */
package com.telrenia.android.localnews.ui.news.detail

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import ads.AdManager
import app.ad.AdHelper
import kotlin.jvm.internal.Ref
import newsdetail.AdRewardListener
import newsdetail.CommentCountUpdateHandler
import newsdetail.HtmlImageClickHandler
import newsdetail.NewsDetailAdListener
import newsdetail.NewsFieldSetter
import newsdetail.NewsListConsumer
import newsdetail.RecommendListBuilder
import newsdetail.adapter.NewsDetailAdapter
import api.NewsApi
import banner.EditPushBannerHolder
import base.BaseFragment
import city.CityRepository as FollowCityManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.AddWidgetEvent
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.core.eventbus.BlockUserEvent
import com.telrenia.android.localnews.core.eventbus.CommentListActivityUpdateCommentCountEvent
import com.telrenia.android.localnews.core.eventbus.DetailNoticeHideEvent
import com.telrenia.android.localnews.core.eventbus.FollowEvent
import com.telrenia.android.localnews.core.eventbus.HtmlImageClickEvent
import com.telrenia.android.localnews.core.eventbus.HtmlLinkClickEvent
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.meltevan.LongNewsMelteVan
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.network.event.ModuleDurationTime
import com.telrenia.android.localnews.network.event.NewsDetailShowEvent
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.RecommendModuleActionEvent
import com.telrenia.android.localnews.network.req.CityNewsReq
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.rsp.SubjectResp
import com.telrenia.android.localnews.notice.NoticeManager
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.localnews.ui.news.detail.image.ImageViewerActivity
import com.telrenia.android.localnews.ui.news.hot.HotNewsActivity
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity
import com.telrenia.android.localnews.ui.news.search.SearchActivity
import com.telrenia.android.localnews.ui.post.SubjectNewsActivity
import com.telrenia.android.localnews.ui.user.UserHomePageActivity
import com.telrenia.android.localnews.widget.LikeShareView
import com.tencent.mmkv.MMKV
import app.newslist.ListClickEvent
import app.newsdetail.NewsDetailHolder as ComplianceLastHolder
import detailholder.ContinueNoticeHolder
import detailholder.HeadHolder
import app.newsdetail.NewsHtmlViewHolder as HtmlHolder
import app.newsdetail.BigImageViewHolder as ImageHolder
import app.newsdetail.ImageLoadTarget
import detailholder.BigNewsHolder
import detailholder.MultiImageNewsHolder
import app.newsdetail.BottomBarViewHolder as NewsLastHolder
import detailholder.RelatedNewsHolder
import app.feed.ui.NewsViewHolder as SmallNewsHolder
import app.newsdetail.MoreContentViewHolder as TextHolder
import detailholder.VideoHolder
import ui.pop.RecommendNewsPop as NewsRecommendPopup
import ui.pop.AddMelteVanTipPop as WidgetTipDialog
import app.ui.common.PlaceholderDrawable
import eventbus.observeEvent
import app.feed.ui.AdViewHolder as BannerAdHolder
import holder.HotCommentHolder
import holder.NativeAdHolder
import holder.NativeAdListener
import holder.NewsListHolder
import holder.TopNewsHolder
import api.UserApiHolder
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.Flow
import com.telrenia.android.localnews.network.rsp.BaseResponse
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.req.ForyouNewsReq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.feed.ForyouScrollState as ContinueLoader
import location.CityLocator
import newsdetail.NewsDetailViewModel
import newsdetail.NewsDetailNavigator as NewsNavigator
import newsdetail.TokenRequest
import newsdetail.PreferenceRequest
import newsdetail.LoadPageRequest
import newsdetail.NewestRequest
import newsdetail.CityNewsFlowBlock
import newsdetail.RecommendParamsRequest
import newsdetail.CityNameRequestBlock
import newsdetail.CityNameRequest
import newsdetail.DailyHistoryRequest
import newsdetail.LoadParamRequest
import newsdetail.PeopleCandidateRequest
import newsdetail.SignalMediaDetailFragment
import app.dialog.AdBlockDialog as OpenAppDialog
import app.task2.TaskEvent as TaskType
import app.task2.updateTaskItem
import app.news.util.getScreenSize
import app.news.util.loadFail
import app.news.util.ConversionTracker
import app.news.util.EventTracker
import app.news.util.exceptionHandler as ExceptionHandler
import util.NewsShowRecorder
import app.news.util.PushPrefStore as Prefs
import app.meltevan.AppStartManager as DeskWidgetHelper
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Result callback that ignores the returned flag. */
val ignoreBooleanResult: (Boolean) -> Unit = { }

/** Launches the given intent unchanged and ignores its result. */
class LaunchIntentContract : ActivityResultContract<Intent, Unit>() {
    /**
     * Returns the given intent as is, so the caller builds the whole intent and the contract only
     * starts it.
     */
    override fun createIntent(context: Context, input: Intent): Intent {
        return input
    }

    /**
     * Result code and data are dropped; callers get Unit and cannot tell success from cancel.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) {
    }
}

/** Owner producer that hands out the fragment itself. */
fun fragmentOwnerProducer(fragment: Fragment): () -> Fragment = { fragment }

/**
 * The owner is asked for its store each time the returned function runs, so it is looked up when a
 * view model is first requested, not when the producer is built.
 */
fun viewModelStoreProducer(ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStore = {
    ownerProducer().viewModelStore
}

/** Prefers the owner's default factory and falls back to the fragment's. */
fun viewModelFactoryProducer(
    ownerProducer: () -> Any,
    fragment: Fragment
): () -> ViewModelProvider.Factory = {
    (ownerProducer() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        ?: fragment.defaultViewModelProviderFactory
}

/**
 * Subclasses supply the list, the adapter and the rendering through the abstract hooks and call
 * the scroll and click members below; the base keeps loading, recommendation, exposure and
 * ad-navigation state. initParams runs initData before it passes the current adapter value to
 * NoticeManager. An adapter built in initData is the one the manager gets; one built later is not.
 */
abstract class NewsDetailFragment<T : ViewBinding> : BaseFragment<T>() {

    companion object {
        @JvmField
        val INITIAL_STATE = 0
    }

    /**
     * Taken from the "news_news_id" argument in onCreate and 0 before that; reportReadDuration
     * sends it with the read time.
     */
    var newsId: Long = 0L
    /**
     * Latches once the source row is first seen, so checkVisibleItems launches checkExposure from
     * there only once per fragment.
     */
    var isSourceScrollLaunched = false
    /**
     * Set on a read-original tap (click codes 68 and 42) and never cleared in this class.
     */
    var isReadOriginalClicked = false
    /**
     * From the "news_from" argument. The values 6, 7, 11, 12 and 14 make the continue-reading
     * source a list, and 100016 is passed to loadNews as true. onResume case 1 reopens recommended
     * news with this value.
     */
    private var newsFrom: Int = 0
    /**
     * Paging state of continue reading (token, page, maxTime, hasNext, cityId). It comes from the
     * "news_req_param_bean" argument or is created on the first scroll load, and the view model
     * receives it with every page.
     */
    protected var reqParamBean: LoadParamBean? = null
    private var newsFromNewId: Long = 0
    /**
     * Keeps reportReadNewsTask to one READ_NEWS task update per fragment.
     */
    var isReadNewsReported = false
    protected var pushK: String? = null
    /**
     * The delayed READ_NEWS report started in onResume and cancelled in onPause, so only time
     * spent resumed counts toward it.
     */
    private var timerJob: Job? = null
    var pendingNews: News? = null
    /**
     * Set by the add-widget tap, an AddWidgetEvent or the widget-tip check; onResume then
     * completes the DESK_WIDGET task if a widget exists. It is never cleared here, so each later
     * resume checks again.
     */
    private var checkDeskWidgetTask = false
    /**
     * The news to open after an interstitial. It is set before the ad shows and cleared by
     * runShareAction cases 1, 3 and 4.
     */
    private var mBackNews: News? = null
    /**
     * The scroll value restored from and saved under "restore_save_scroll_y". onSaveInstanceState
     * calls saveScrollY first, so a subclass can store the current value here.
     */
    protected var mTextScale: Int = 0
    var isRecommendVisible = false
    /**
     * Start of the current recommendation viewing interval; 0 means none is running. checkExposure
     * sets it when recommendation rows appear, and reportRecommendDuration clears it.
     */
    var recommendShowStartTime = 0L
    var isReadContentVisible = false
    /**
     * The same for the article content: set when content rows appear and cleared by
     * reportReadDuration.
     */
    private var readNewsStartTime = 0L
    /**
     * Gate for onScrollListener; while it is false every continue-reading page request is skipped.
     */
    var isContinueEnabled = false
    /**
     * While set, each checkVisibleItems call scrolls back to position 0 until the offset is 100 px
     * or less.
     */
    var isScrollToTop = false
    /**
     * Marks that the detail show event went out once; it is kept across recreation in the saved
     * state.
     */
    private var toReportDetailEvent = false
    /**
     * Set by onPause after a report. The next reportDetailShow call that passes the time check
     * then sends the show event again, once per pause.
     */
    private var isReportedDetailEvent = false
    /**
     * True from onResume to onPause. onPause sends the read-time events only while it is set and
     * then clears it, so each resume yields at most one report.
     */
    protected var isOpenFullScreen = false
    var recommendPopup: NewsRecommendPopup? = null
    var isDataLoaded = false
    /**
     * Only restored and saved here, under "restore_save_force_image".
     */
    private var isForceImage: Boolean = false
    /**
     * Null until initContinueParameter decides it from newsFrom.
     */
    var isListSource: Boolean? = null
    var savedPosition = 0
    var savedOffset = 0
    /**
     * Created in initParams. Its callback may insert a RecommendNewsNotice row, and click code 33
     * opens the notification settings through it.
     */
    protected var noticeManager: NoticeManager<ParagraphModel>? = null
    /**
     * A field copy of reqParamBean taken when a page request starts. onScrollListener requests
     * again only when reqParamBean compares unequal to it under LoadParamBean's equals.
     */
    var lastReqParamBean: LoadParamBean? = null
    var isKeywordClickReported = false
    /**
     * The "INTENT_KEY_FORCE_TYPE" extra of the host activity's intent; when set it overrides
     * news.type as the continue-reading type. The value "historyToday" also sets the ad interval
     * to 3, skips related news and stops the source counting as a list.
     */
    var newsFromKey: String? = null
    /**
     * Once set, the widget tip or widget-news save runs no more for this fragment.
     */
    var isWidgetTipChecked = false
    /**
     * Built once by initContinueParameter and never rebuilt while the fragment lives.
     */
    protected var parameter: ContinueNewsParameter? = null
    var newsRecyclerView: RecyclerView? = null
    var adapter: NewsDetailAdapter? = null
    var isSourceVisible = false
    /**
     * Set from newsLiveData. The aliases news, currentNews and newsInner all read and write this
     * one field.
     */
    protected var mCurrentNews: News? = null
    /**
     * Latched true once the source row's centre has been above the top third of the screen; never
     * reset.
     */
    var isSourceAboveThird = false
    var lastNews: News? = null
    var isTagShowReported = false
    var nextNews: News? = null
    var isPushBannerShowReported = false
    /**
     * From "news_auto_id"; a nonzero value makes onCreate load by this id instead of newsId.
     */
    var newsAutoId: Long = 0L
    var isRelatedNewsShowReported = false
    /**
     * The "news_event_from" argument. It is sent as the From parameter of several events and
     * mapped in onPause to the read event's source and module.
     */
    protected var from: String = ""
    /**
     * "category_id_key", or -1 when missing; a positive value turns the continue condition into
     * "preference".
     */
    private var categoryId: Int = -1
    private var mSearchKey: String = ""
    /**
     * "INTENT_KEY_PUSH_ACTION", or -1 when missing; 8 marks the for-you continue request as coming
     * from a push.
     */
    protected var pushInfoFlag: Int = -1

    /**
     * Scoped to this fragment, so the view model and its viewModelScope live until the fragment is
     * destroyed for good.
     */
    val newsViewModel: NewsDetailViewModel by viewModels()

    /** The shown news, when reading began and its ids, under the names the detail page reads. */
    var news: News?
        get() = mCurrentNews
        set(value) { mCurrentNews = value }
    /**
     * readStartTimestamp is reset on every onResume, so this is the start of the current resumed
     * stretch, not of the first visit.
     */
    val startReadTime: Long get() = readStartTimestamp
    val fragmentNewsId: Long get() = newsId
    val fragmentCategoryId: Int get() = categoryId

    var paragraphs: ArrayList<ParagraphModel> = ArrayList()
    /**
     * checkVisibleItems looks in these for AdItemParagraph rows when choosing the banner border.
     */
    var contentParagraphs: ArrayList<ParagraphModel> = ArrayList()
    /**
     * Starts at construction and is reset in each onResume; onPause subtracts the resumed time
     * from reportPushDuration.
     */
    private var readStartTimestamp: Long = System.currentTimeMillis()
    /**
     * The navigation an ad callback chose, run by runShareAction. 0 opens the original link, 1
     * opens mBackNews with the full launch parameters, 3 and 4 open mBackNews plainly, and -1
     * means none.
     */
    private var shareAction = -1
    /**
     * The dy of the last pass in which the like/share bar was on screen; -1 until then and after
     * resetContent.
     */
    var lastLikeShareDy = -1
    /**
     * Read once when the fragment object is built; used for the top-third test and as
     * scrollThreshold.
     */
    var screenHeight: Int = NewsApplication.INSTANCE.getScreenSize().y

    /**
     * Message codes for mHandler. sendExposeMessage and removeExposeMessage also use them as keys,
     * so at most one message of each kind is pending.
     */
    val TOP_NEWS_EXPOSE_MSG = 1
    val HOT_COMMENT_EXPOSE_MSG = 2
    val RELATE_NEWS_EXPOSE_MSG = 3
    val RECOMMEND_NEWS_EXPOSE_MSG = 4

    /**
     * Remaining resumed time before the READ_NEWS task is reported. Example: resumed 4 s, paused,
     * then resumed again: onPause leaves 6000 and the new timer waits 6 s. A negative value makes
     * delay return at once.
     */
    private var reportPushDuration: Long = 10000L

    /**
     * A message arrives here only if it was not removed within the 1 s that sendExposeMessage
     * waits, so each event means the row stayed in view that long.
     */
    val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == TOP_NEWS_EXPOSE_MSG) {
                EventTracker.logEventWithParam("TopNews_Show", "From", "NewsDetail")
            } else if (msg.what == HOT_COMMENT_EXPOSE_MSG) {
                EventTracker.logEventWithParam("HotCommentNews_Show", "From", "NewsDetail")
            } else if (msg.what == RELATE_NEWS_EXPOSE_MSG) {
                EventTracker.logEvent("NewsDetail_RelateNews_Show")
            } else if (msg.what == RECOMMEND_NEWS_EXPOSE_MSG) {
                EventTracker.logEvent("NewsDetail_RecommendNews_Show")
            }
        }
    }

    // Loads the next page of continue-reading news for the current condition type
    var onScrollListener: () -> Unit = {
        if (isContinueEnabled) {
            // The shown news is read into a local once, so every request below works on the same
            // news.
            val news = mCurrentNews
            if (news != null) {
                // Without a bean from the arguments a fresh one is made and kept for later pages:
                // empty token, page 1 and the current time as maxTime.
                val bean = reqParamBean ?: LoadParamBean("", 1, System.currentTimeMillis())
                reqParamBean = bean
                // A call while reqParamBean still equals the snapshot of the last request does
                // nothing.
                if (lastReqParamBean != bean) {
                    val current = reqParamBean
                    if (current != null) {
                        // The snapshot takes field values, not the object, so later changes to
                        // reqParamBean make the two differ again.
                        if (lastReqParamBean == null) {
                            lastReqParamBean = LoadParamBean("", 1, System.currentTimeMillis())
                        }
                        lastReqParamBean?.let {
                            it.reqToken = current.reqToken
                            it.page = current.page
                            it.maxTime = current.maxTime
                            it.hasNext = current.hasNext
                        }
                    }
                    initContinueParameter()
                    val continueParameter = parameter
                    if (continueParameter != null) {
                        val viewModel = newsViewModel
                        val loadBean = reqParamBean
                        // Only push action 8 counts as a push, and only the default for-you branch
                        // sends it.
                        val isPush = pushInfoFlag == 8
                        // hasNext false ends paging: no request is made.
                        if (loadBean != null && loadBean.hasNext) {
                            // Each branch builds the request for its condition and collects it on
                            // IO in viewModelScope. Every response goes to postContinueNews with
                            // the same bean.
                            when (continueParameter.conditionType) {
                                "historyToday" -> {
                                    val flow = UserApiHolder.flowResp { TokenRequest(loadBean)(this) }
                                    viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                        flow.collect { viewModel.postContinueNews(it, news, continueParameter, loadBean) }
                                    }
                                }
                                "election_candidate" -> {
                                    val flow = UserApiHolder.flowResp { fetchCandidateNewsRx(hashMapOf("token" to loadBean.reqToken)) }
                                    viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                        flow.collect { viewModel.postContinueNews(it, news, continueParameter, loadBean) }
                                    }
                                }
                                "preference" -> {
                                    val flow = UserApiHolder.flowResp { PreferenceRequest(news, loadBean)(this) }
                                    viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                        flow.collect { viewModel.postContinueNews(it, news, continueParameter, loadBean) }
                                    }
                                }
                                "follow" -> {
                                    val flow = UserApiHolder.flowResp { LoadPageRequest(loadBean)(this) as Flow<BaseResponse<PageResponse<News>>> }
                                    viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                        flow.collect { viewModel.postContinueNews(it, news, continueParameter, loadBean) }
                                    }
                                }
                                "election_schedule_detail" -> {
                                    val flow = UserApiHolder.flowResp { LoadParamRequest(loadBean)(this) as Flow<BaseResponse<PageResponse<News>>> }
                                    viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                        flow.collect { viewModel.postContinueNews(it, news, continueParameter, loadBean) }
                                    }
                                }
                                "election_candidate_detail" -> {
                                    val flow = UserApiHolder.flowResp { PeopleCandidateRequest(loadBean)(this) as Flow<BaseResponse<PageResponse<News>>> }
                                    viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                        flow.collect { viewModel.postContinueNews(it, news, continueParameter, loadBean) }
                                    }
                                }
                                "headlines" -> {
                                    val flow = UserApiHolder.flowResp { NewestRequest(loadBean)(this) }
                                    viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                        flow.collect { viewModel.postContinueNews(it, news, continueParameter, loadBean) }
                                    }
                                }
                                "city" -> {
                                    // The city id comes from the bean and the city name from the
                                    // parameter, which initContinueParameter set from
                                    // news.newsType.
                                    val req = CityNewsReq(loadBean.cityId, continueParameter.cityName, loadBean.reqToken, 1)
                                    val flow = UserApiHolder.flowResp { CityNewsFlowBlock(req)(this) as Flow<BaseResponse<PageResponse<News>>> }
                                    viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                        flow.collect { viewModel.postContinueNews(it, news, continueParameter, loadBean) }
                                    }
                                }
                                "local" -> {
                                    val area = CityLocator.getCityAndState()
                                    val flow = UserApiHolder.flowResp { RecommendParamsRequest(area, loadBean)(this) as Flow<BaseResponse<PageResponse<News>>> }
                                    viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                        flow.collect { viewModel.postContinueNews(it, news, continueParameter, loadBean) }
                                    }
                                }
                                "type_election_discuss" -> {
                                    val content = news.getRealElectionContent()
                                    // Without discussion content no request is made this time.
                                    if (content != null) {
                                        val req = CityNewsReq(content.cityId, content.area3, loadBean.reqToken, 1)
                                        val flow = UserApiHolder.flowResp { CityNameRequestBlock(continueParameter, content, req)(this) as Flow<BaseResponse<PageResponse<News>>> }
                                        viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                            flow.collect { viewModel.postContinueNews(it, news, continueParameter, loadBean) }
                                        }
                                    }
                                }
                                "type_post" -> {
                                    val content = news.getRealPostContent()
                                    // Without post content no request is made this time.
                                    if (content != null) {
                                        val req = CityNewsReq(content.cityId, content.area3, loadBean.reqToken, 1)
                                        val flow = UserApiHolder.flowResp { CityNameRequest(continueParameter, content, req)(this) }
                                        viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                            flow.collect { viewModel.postContinueNews(it, news, continueParameter, loadBean) }
                                        }
                                    }
                                }
                                "norDaily" -> {
                                    val flow = UserApiHolder.flowResp { DailyHistoryRequest(loadBean)(this) as Flow<BaseResponse<PageResponse<News>>> }
                                    viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                        flow.collect { viewModel.postContinueNews(it, news, continueParameter, loadBean) }
                                    }
                                }
                                "election_schedule" -> {
                                    val flow = UserApiHolder.flowResp { LoadParamRequest(loadBean)(this) as Flow<BaseResponse<PageResponse<News>>> }
                                    viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                        flow.collect { viewModel.postContinueNews(it, news, continueParameter, loadBean) }
                                    }
                                }
                                else -> {
                                    val area = CityLocator.getCityAndState()
                                    // 1 when the bean carries a token, else 0; after
                                    // initContinueParameter clears the token for a post, this is
                                    // 0.
                                    val hasToken = if (loadBean.reqToken.length == 0) 0 else 1
                                    // The default, which includes "foryou", pages by number: the
                                    // suspend call is wrapped in a flow that emits its one
                                    // response.
                                    val flow = UserApiHolder.flowResp { flow { emit(fetchForYouNews(ForyouNewsReq(area, loadBean.page))) } }
                                    viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                        flow.collect {
                                            viewModel.postContinueNews(it, news, continueParameter, loadBean, hasToken, isPush, "today")
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Created and started on first access, for example through scrollListener. It captures the
     * onScrollListener function held at that moment, so assigning onScrollListener later does not
     * reach it.
     */
    val continueNewsCreator: ContinueLoader by lazy {
        ContinueLoader("ContinueNew", onScrollListener, null).also { it.start() }
    }

    /**
     * handleItemClick receives ListClickEvent.ordinal, so its numeric branches are enum ordinals.
     * Reordering or inserting enum constants changes which branch runs.
     */
    var listClickAction: (View, Any, ListClickEvent) -> Unit = { view, itemObject, type ->
        handleItemClick(view, type.ordinal, itemObject)
    }

    /**
     * Acts only on LOAD_CACHE_IMAGE for a News bound to a ShapeableImageView. For the shown news,
     * loadFail runs on IO in lifecycleScope if the scope is active, and any throw from launching
     * is swallowed. For any other news it runs directly on the caller's thread.
     */
    val newsImageBindListener: (View, Any, ListClickEvent) -> Unit = { view, itemObject, type ->
        if (type == ListClickEvent.LOAD_CACHE_IMAGE && itemObject is News && view is ShapeableImageView) {
            val current = mCurrentNews
            if (current != null && itemObject.newsId == current.newsId) {
                val scope = lifecycleScope
                try {
                    if (scope.isActive) {
                        scope.launch(Dispatchers.IO) {
                            loadFail(itemObject, view, scope)
                        }
                    }
                } catch (e: Throwable) {
                }
            } else {
                loadFail(itemObject, view, lifecycleScope)
            }
        }
    }

    /**
     * Registered while the fragment object is built, since registration must happen before the
     * fragment is created; results are ignored.
     */
    private val lauchNewsDetail: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

    private var recommendPopupShown = false

    /**
     * index counts the standard paragraphs seen so far and comes back one higher for each; other
     * models leave it unchanged. When ad-free, ads are skipped but the count still advances.
     * Example with interval 3 ("historyToday"): index 0 adds "Detail_First", 3 adds
     * "NewsDetails_followup_1" and 6 adds "NewsDetails_followup_2".
     */
    protected fun adInsertRule(nodeInfo: ParagraphModel, adDatas: ArrayList<ParagraphModel>, index: Int): Int {
        var index = index
        if (nodeInfo.isStandardNewModel()) {
            if (!AdManager.isAdFree()) {
                val fdInterval = if (newsFromKey == "historyToday") 3 else AdManager.getDetailAdInterval()
                if (index == 0) {
                    adDatas.add(ParagraphModel.AdItem("Detail_First"))
                }
                if (index != 0 && index % fdInterval == 0) {
                    adDatas.add(ParagraphModel.AdItem("NewsDetails_followup_${index / fdInterval}"))
                }
            }
            index += 1
        }
        return index
    }

    /**
     * type is a ListClickEvent ordinal (see listClickAction); values matched by no branch are
     * ignored.
     */
    private fun handleItemClick(view: View?, type: Int, itemObject: Any) {
        val widgetSource = DeskWidgetHelper.MelteVanSource.NewsDetail
        // Code 70 records that the widget tip was acted on, logs, asks the launcher to pin the
        // news widget, flags the desk-widget task for onResume and removes the tip row.
        if (type == 70) {
            try {
                MMKV.defaultMMKV().encode("key_has_do_action_news_widget_tip", true)
            } catch (e: Exception) {
                e.toString()
            }
            EventTracker.logEventWithParam("WidgetList_Add_Click", "From", "NewsDetail")
            DeskWidgetHelper.requestPinWidget(requireActivity(), LongNewsMelteVan::class.java, widgetSource)
            checkDeskWidgetTask = true
            // The rows are copied into a new list before submitList, since ListAdapter ignores a
            // submission of the list instance it already holds.
            adapter?.currentList?.let { currentList ->
                val list = ArrayList<ParagraphModel>()
                list.addAll(currentList)
                list.removeIf { it is ParagraphModel.AddNewsMelteVanTipModel }
                adapter?.submitList(list)
            }
        } else if (type == 71) {
            try {
                MMKV.defaultMMKV().encode("key_has_do_action_news_widget_tip", true)
            } catch (e: Exception) {
                e.toString()
            }
            DeskWidgetHelper.dismissWidgetTip(requireActivity(), widgetSource)
            adapter?.currentList?.let { currentList ->
                val list = ArrayList<ParagraphModel>()
                list.addAll(currentList)
                list.removeIf { it is ParagraphModel.AddNewsMelteVanTipModel }
                adapter?.submitList(list)
            }
        } else if (type == 33) {
            noticeManager?.openNotificationSettings()
        } else if (type == 38) {
            if (itemObject is News) {
                newsViewModel.followMedia(itemObject.mediaId, itemObject.followed, 2)
            }
        } else if (type == 10 || type == 40) {
            val news = mCurrentNews
            if (news != null && isAdded && activity != null) {
                val objType = news.objType
                if (objType == ObjTypeEnum.Discuss.type) {
                    val election = news.getRealElectionContent()
                    activity?.let { act ->
                        UserHomePageActivity.start(act, election?.userId ?: 0L, election?.author ?: "", "Election_Post")
                    }
                } else if (objType == ObjTypeEnum.Post.type) {
                    val post = news.getRealPostContent()
                    activity?.let { act ->
                        UserHomePageActivity.start(act, post?.userId ?: 0L, post?.author ?: "", "Post")
                    }
                } else {
                    activity?.let { act ->
                        MediaHomeActivity.launch(act, news.mediaId, false)
                    }
                }
            }
        } else if (type == 41) {
            // Code 41 does the same for the tapped news, but does nothing for news that is neither
            // a post nor a discussion.
            if (itemObject is News) {
                val objType = itemObject.objType
                if (objType == ObjTypeEnum.Discuss.type) {
                    val election = itemObject.getRealElectionContent()
                    UserHomePageActivity.start(
                        requireActivity(), election?.userId ?: 0L, election?.author ?: "", "Election_Post"
                    )
                } else if (objType == ObjTypeEnum.Post.type) {
                    val post = itemObject.getRealPostContent()
                    UserHomePageActivity.start(requireActivity(), post?.userId ?: 0L, post?.author ?: "", "Post")
                }
            }
        } else if (type == 68 || type == 42) {
            // Codes 68 and 42: the original link is not opened here but after the interstitial.
            isReadOriginalClicked = true
            mCurrentNews?.let {
                EventTracker.logEventWithParams(
                    "Sum_NewsDetail_ReadTheOriginal_Click", "From", from, "NewsName", it.mediaName
                )
            }
            if (isAdded && activity != null) {
                // The ad callback can run more than once; isHandled keeps only the first. The
                // original link is opened in onResume, or at once when no ad showed.
                AdHelper.showInterstitialAd(requireActivity(), "NewsDetails_ReadOriginal", AdRewardListener(Ref.BooleanRef(), self))
            }
        } else if (type == 27 || type == 25 || type == 1 || type == 43 || type == 57) {
            if (itemObject is News) {
                if (type == 27) {
                    // A missing or non-Boolean tag counts as false: no top-news event is logged,
                    // but the news still opens.
                    val isTop = view?.tag as? Boolean
                    if (isTop ?: false) {
                        EventTracker.logEventWithParam("TopNews_Click", "From", "NewsDetail")
                        RecommendModuleActionEvent.onEvent("Detail", "top", "click", itemObject)
                    }
                } else if (type == 25) {
                    EventTracker.logEventWithParam("HotCommentNews_Click", "From", "NewsDetail")
                    RecommendModuleActionEvent.onEvent("Detail", "hot_comment", "click", itemObject)
                } else if (type == 57) {
                    EventTracker.logEvent("NewsDetail_RelateNews_Click")
                    RecommendModuleActionEvent.onEvent("Detail", "relate_news", "click", itemObject)
                } else {
                    RecommendModuleActionEvent.onEvent("Detail", "feed", "click", itemObject)
                    EventTracker.logEvent("NewsDetail_RecommendNews_Click")
                }
                if (isAdded && activity != null) {
                    // newsId 0 opens the hot news list instead of a detail page, with no ad.
                    if (itemObject.newsId == 0L) {
                        HotNewsActivity.start(requireActivity(), "Today", -1L)
                    } else {
                        mBackNews = itemObject
                        // Opens the news at once when no ad shows, else in onResume after the ad.
                        AdHelper.showInterstitialAd(requireActivity(), "NewsDetails_RecommendedNews", NewsDetailAdListener(Ref.BooleanRef(), type, self, itemObject))
                    }
                }
            }
        } else if (type == 44) {
            // Code 44: an Int is an image index within the shown news, and a News opens at image
            // 0. Code 45 passes false as the last argument and accepts only an index.
            if (itemObject is Int) {
                mCurrentNews?.let { news ->
                    ImageViewerActivity.launch(requireActivity(), itemObject, news, true)
                }
            }
            if (itemObject is News) {
                ImageViewerActivity.launch(requireActivity(), 0, itemObject, true)
            }
        } else if (type == 45) {
            if (itemObject is Int) {
                mCurrentNews?.let { news ->
                    ImageViewerActivity.launch(requireActivity(), itemObject, news, false)
                }
            }
        } else if (type == 47) {
            // Codes 47 and 58 log the keyword click once per fragment; only 47 opens the search,
            // with type 3, for a String keyword.
            if (!isKeywordClickReported) {
                isKeywordClickReported = true
                EventTracker.logEventWithParam("Sum_NewsDetail_KeyWords_Click", "From", "UnlockScreen")
            }
            if (itemObject is String) {
                SearchActivity.start(activity, 3, itemObject)
            }
        } else if (type == 58) {
            if (!isKeywordClickReported) {
                isKeywordClickReported = true
                EventTracker.logEventWithParam("Sum_NewsDetail_KeyWords_Click", "From", "UnlockScreen")
            }
        } else if (type == 46) {
            val act = activity
            // Code 46 refreshes the like/share bar of a hosting NewsDetailActivity; other hosts
            // ignore it.
            if (act is NewsDetailActivity && itemObject is News) {
                act.binding.likeShareView.setData(itemObject)
            }
        } else if (type == 48) {
            // Codes 48 and 49 pass false and true to onChangeVisibility.
            onChangeVisibility(false)
        } else if (type == 49) {
            onChangeVisibility(true)
        } else if (type == 23) {
            // Code 23 opens the comment list of the tapped news; code 59 opens a subject page.
            if (itemObject is News) {
                context?.let {
                    CommentListActivity.Launcher().start(it, itemObject.objType, itemObject.newsId)
                }
            }
        } else if (type == 59 && itemObject is SubjectResp) {
            SubjectNewsActivity.start(requireActivity(), itemObject.subjectId, itemObject.subjectName)
        }
    }

    /**
     * Walks the visible rows from last to first on each scroll pass and from onContentShown,
     * handling each holder type. It loads or frees ads and images, updates the like/share bar,
     * reacts to the source row and fires one-shot show events. Rows are found through
     * newsRecyclerView; the recyclerView argument only goes to checkExposure.
     */
    fun checkVisibleItems(recyclerView: RecyclerView, dy: Int = 0, isIdle: Boolean = false) {
        if (isScrollToTop) {
            newsRecyclerView?.let {
                try {
                    // Scroll-to-top stops once within 100 px of the top; any exception from the
                    // list is printed and ignored.
                    if (it.computeVerticalScrollOffset() <= 100) {
                        isScrollToTop = false
                    } else {
                        it.scrollToPosition(0)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        val listView = newsRecyclerView ?: return
        val manager = listView.layoutManager as? LinearLayoutManager ?: return
        // With no rows both positions are -1, so the loop runs once at -1, finds no view and ends.
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        var isNoticeVisible = false
        for (position in last downTo first) {
            val itemView = manager.findViewByPosition(position) ?: continue
            val viewHolder = listView.getChildViewHolder(itemView) ?: continue
            when (viewHolder) {
                is NativeAdHolder -> {
                    if (itemView.getGlobalVisibleRect(Rect())) {
                        // Two adapter positions per ad slot. Example: position 5 gives adIndex 2
                        // and key "NewsDetails_followup30_2", while positions 0 and 1 give
                        // "NewsDetails_12Line".
                        val adIndex = viewHolder.absoluteAdapterPosition / 2
                        val hasAiSummary = mCurrentNews?.hasAiSummary() ?: false
                        // isLoaded allows one load per stay on screen. Leaving the screen destroys
                        // the loader and clears the flag, so coming back loads a fresh ad.
                        if (!viewHolder.isLoaded) {
                            viewHolder.isLoaded = true
                            val adLayout = viewHolder.binding.layoutAd
                            adLayout.background = PlaceholderDrawable(adLayout.context)
                            // Any old loader is destroyed before a new one replaces it.
                            viewHolder.adLoader?.destroy()
                            val adKey = if (adIndex == 0) "NewsDetails_12Line" else "NewsDetails_followup30_$adIndex"
                            viewHolder.adLoader = AdManager.loadNativeAd(
                                viewHolder.binding.layoutAd, adKey, NativeAdListener(viewHolder, hasAiSummary, adKey)
                            )
                        }
                    } else {
                        viewHolder.isLoaded = false
                        viewHolder.adLoader?.destroy()
                        viewHolder.adLoader = null
                    }
                }
                is BannerAdHolder -> {
                    if (itemView.getGlobalVisibleRect(Rect())) {
                        try {
                            // The border is drawn when the content has an "app_ad_" marker
                            // (case-insensitive), an AI summary or ad paragraphs;
                            // SignalMediaDetailFragment never gets it.
                            val showBorder = if (this !is SignalMediaDetailFragment) {
                                val hasAiSummary = mCurrentNews?.hasAiSummary() ?: false
                                val hasAppAd = mCurrentNews?.fullContent?.contains("app_ad_", true) ?: false
                                val hasAdParagraph =
                                    contentParagraphs.filterIsInstance<ParagraphModel.AdItemParagraph>().isNotEmpty()
                                hasAppAd || hasAiSummary || hasAdParagraph
                            } else {
                                false
                            }
                            viewHolder.loadAd({ onAdLoaded() }, showBorder)
                        } catch (e: Throwable) {
                            e.message
                        }
                    } else {
                        viewHolder.isLoaded = false
                        viewHolder.adLoader?.destroy()
                        viewHolder.adLoader = null
                    }
                }
                is ContinueNoticeHolder -> {
                    // Holds the visibility of the last notice row met in this bottom-up pass; it
                    // goes to the shared ContinueNoticeHolder.isShown after the loop.
                    isNoticeVisible = itemView.getGlobalVisibleRect(Rect())
                }
                is ImageHolder -> {
                    if (itemView.getGlobalVisibleRect(Rect())) {
                        // Any nonzero state starts a load; setting 0 first keeps later passes from
                        // loading again while the row stays visible. Glide is bound to the
                        // application, so the load is not tied to this fragment's lifecycle.
                        if (viewHolder.loadState != 0) {
                            viewHolder.loadState = 0
                            val startTime = System.currentTimeMillis()
                            if (!TextUtils.isEmpty(viewHolder.imageUrl)) {
                                val application: Application = NewsApplication.INSTANCE
                                val request = Glide.with(application).asBitmap().load(viewHolder.imageUrl)
                                request.placeholder(PlaceholderDrawable(viewHolder.binding.newsImage.context))
                                request.diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(ImageLoadTarget(viewHolder, startTime))
                            }
                        }
                    } else {
                        viewHolder.release()
                    }
                }
                is NewsLastHolder, is ComplianceLastHolder -> {
                    // While the bar is on screen the activity is told false and dy is kept. Off
                    // screen, the activity is told whether dy has dropped below that kept value.
                    // Example: kept 12 and now -5 gives true.
                    val likeShareView = itemView.findViewById<LikeShareView>(R.id.like_share_view)
                    if (likeShareView != null) {
                        if (likeShareView.getGlobalVisibleRect(Rect())) {
                            val act = activity
                            if (act is NewsDetailActivity) {
                                act.updateLikeShareView(false, likeShareView)
                                lastLikeShareDy = dy
                            }
                        } else {
                            val act = activity
                            if (act is NewsDetailActivity) {
                                val lastDy = lastLikeShareDy
                                if (lastDy != -1) {
                                    act.updateLikeShareView(dy < lastDy, likeShareView)
                                }
                            }
                        }
                    }
                    // A row without action_source skips the rest of this holder's checks and moves
                    // to the next position.
                    val sourceView = itemView.findViewById<View>(R.id.action_source) ?: continue
                    val rect = Rect()
                    var isSourceShown = sourceView.getGlobalVisibleRect(rect)
                    val current = mCurrentNews
                    // For AI news, the AI statement being on screen counts as the source row being
                    // on screen.
                    if (current != null && current.isAiNews()) {
                        val aiStatement = itemView.findViewById<View>(R.id.ai_news_statement)
                        if (aiStatement != null) {
                            val isStatementShown = aiStatement.getGlobalVisibleRect(Rect())
                            isSourceShown = isSourceShown || isStatementShown
                        }
                    }
                    if (isSourceShown) {
                        // On the first sighting of the source row, the tip pops up over the root
                        // at its next pre-draw if no news widget is added and the tip was never
                        // shown. Otherwise the shown news is saved as widget news on IO. With no
                        // news the flag stays false, so a later pass tries again.
                        if (!isWidgetTipChecked) {
                            checkDeskWidgetTask = true
                            val act = requireActivity()
                            val rootView = binding?.root
                            var isTipShown = false
                            if (!DeskWidgetHelper.hasAddedNewsWidget()) {
                                val hasShownTip = try {
                                    MMKV.defaultMMKV().decodeBool("has_show_add_desk_news_widget_tip_dialog", false)
                                } catch (e: Exception) {
                                    e.toString()
                                    false
                                }
                                if (!hasShownTip && !act.isFinishing && !act.isDestroyed) {
                                    WidgetTipDialog.pageName = "NewsDetail"
                                    EventTracker.logEventWithParam("WidgetPop_Show", "From", "NewsDetail")
                                    rootView?.doOnPreDraw {
                                        WidgetTipDialog(act).showAsDropDown(it)
                                    }
                                    isTipShown = true
                                }
                            }
                            if (!isTipShown) {
                                mCurrentNews?.let { news ->
                                    val viewModel = newsViewModel
                                    viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                                        viewModel.saveWidgetNews(news)
                                    }
                                    isWidgetTipChecked = true
                                }
                            } else {
                                isWidgetTipChecked = true
                            }
                        }
                        // checkExposure starts from here only on the first sighting, and runs on
                        // lifecycleScope's main dispatcher.
                        if (!isSourceScrollLaunched) {
                            isSourceScrollLaunched = true
                            lifecycleScope.launch {
                                checkExposure(recyclerView)
                            }
                        }
                        // Edge trigger: onSourceShow and the read-original show event fire each
                        // time the row comes back after leaving the screen.
                        if (!isSourceVisible) {
                            isSourceVisible = true
                            onSourceShow()
                            mCurrentNews?.let { news ->
                                if (likeShareView?.detailBinding?.commentLayout?.visibility == View.VISIBLE) {
                                    EventTracker.logEvent("God_Comments_Display")
                                }
                                EventTracker.logEventWithParams(
                                    "Sum_NewsDetail_ReadTheOriginal_Show", "From", from, "NewsName", news.mediaName
                                )
                            }
                        }
                        // Example: screenHeight 2400 gives 800, so a row centred at y 700 latches
                        // isSourceAboveThird.
                        if (rect.centerY() < screenHeight / 3) {
                            isSourceAboveThird = true
                        }
                    } else {
                        isSourceVisible = false
                    }
                    val tagsView = itemView.findViewById<RecyclerView>(R.id.tags)
                    if (tagsView != null) {
                        if (tagsView.getGlobalVisibleRect(Rect()) && !isTagShowReported) {
                            isTagShowReported = true
                            EventTracker.logEventWithParam("NewsTag_Show", "From", "NewsDetail")
                        }
                    }
                }
                is RelatedNewsHolder -> {
                    // Logged once per fragment; passes with the row off screen just keep the flag
                    // false.
                    if (!isRelatedNewsShowReported) {
                        if (itemView.getGlobalVisibleRect(Rect())) {
                            isRelatedNewsShowReported = true
                            EventTracker.logEvent("Related_News_Display")
                        } else {
                            isRelatedNewsShowReported = false
                        }
                    }
                }
                is SmallNewsHolder -> {
                    // isVisible is the fragment's, not the row's. Every row in the visible range
                    // is recorded on every pass, with the city id from getCurrentCityId.
                    if (isVisible) {
                        viewHolder.news?.let { NewsShowRecorder.record(getCurrentCityId(), it.newsId) }
                    }
                }
                is BigNewsHolder -> {
                    if (isVisible) {
                        viewHolder.news?.let { NewsShowRecorder.record(getCurrentCityId(), it.newsId) }
                    }
                }
                is MultiImageNewsHolder -> {
                    if (isVisible) {
                        viewHolder.news?.let { NewsShowRecorder.record(getCurrentCityId(), it.newsId) }
                    }
                }
                is EditPushBannerHolder -> {
                    // Same one-shot rule as the related news row.
                    if (!isPushBannerShowReported) {
                        if (itemView.getGlobalVisibleRect(Rect())) {
                            isPushBannerShowReported = true
                            EventTracker.logEventWithParam("EditPushBanner_Show", "From", "NewsDetail")
                        } else {
                            isPushBannerShowReported = false
                        }
                    }
                }
            }
        }
        ContinueNoticeHolder.isShown.set(isNoticeVisible)
    }

    /**
     * Goes through the result launcher; nothing opens when the fragment has no activity.
     */
    fun openNewsLink(news: News, isAiNews: Boolean) {
        activity?.let {
            lauchNewsDetail.launch(NewsLinkActivity.createIntent(it, news, isAiNews))
        }
    }

    /**
     * Needs both the shown news and a built parameter; the view model loads on IO.
     */
    fun loadFirstContinueNews() {
        val news = mCurrentNews ?: return
        initContinueParameter()
        val continueParameter = parameter ?: return
        val viewModel = newsViewModel
        viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
            viewModel.loadFirstContinueNews(news, continueParameter)
        }
    }

    /**
     * Runs on every news update. Posts, discussions and "historyToday" news, by type or by
     * newsFromKey, get no related news and go straight to the first continue-reading page.
     */
    fun loadRelatedNews() {
        val news = mCurrentNews ?: return
        if (!news.isNewsPostDiscuss() && news.type != "historyToday" && newsFromKey != "historyToday") {
            val current = mCurrentNews
            if (current != null) {
                val viewModel = newsViewModel
                val id = current.newsId
                val aiNews = current.isAiNews()
                viewModel.viewModelScope.launch(Dispatchers.IO + ExceptionHandler) {
                    viewModel.loadRelatedNews(aiNews, id)
                }
            }
        } else {
            loadFirstContinueNews()
        }
    }

    fun removeExposeMessage(what: Int) {
        if (mHandler.hasMessages(what)) {
            mHandler.removeMessages(what)
        }
    }

    /**
     * Reports only if the app-wide lastShowEventTime is 0 or more than 10 minutes (600000 ms) old.
     * It always resets that time to 0, so the next call from any detail page passes the check. The
     * first report sets toReportDetailEvent; after that the event goes out again only once after
     * each onPause.
     */
    fun reportDetailShow() {
        if (NewsApplication.lastShowEventTime == 0L ||
            System.currentTimeMillis() - NewsApplication.lastShowEventTime > 600000L
        ) {
            val news = mCurrentNews
            if (news != null) {
                // AI news is typed "1001"; other news by objType as text, or 0 when missing.
                val type = if (news.aiNewsFlag == 1) "1001" else (mCurrentNews?.objType ?: 0).toString()
                if (!toReportDetailEvent) {
                    NewsDetailShowEvent.onShowEvent(from, type)
                    toReportDetailEvent = true
                } else if (isReportedDetailEvent) {
                    isReportedDetailEvent = false
                    NewsDetailShowEvent.onShowEvent(from, type)
                }
            }
        }
        NewsApplication.lastShowEventTime = 0L
    }

    /**
     * Intervals of 1 s or less are dropped; the start time is cleared either way, so the next
     * interval starts fresh.
     */
    fun reportRecommendDuration() {
        if (recommendShowStartTime != 0L) {
            val duration = System.currentTimeMillis() - recommendShowStartTime
            if (duration > 1000L) {
                ModuleDurationTime.onEvent("NewsDetail_RecommendNews_Time", duration)
            }
            recommendShowStartTime = 0L
        }
    }

    /**
     * For rows that isViewVisibleInList accepts, gathers their news by holder type. Top rows give
     * their list only with show type 0, related rows report themselves, and unknown holders give
     * nothing. Each news is posted to mHandler without delay, under module "feed" unless the
     * holder set another.
     */
    fun reportRecommendShow(
        recyclerView: RecyclerView,
        first: Int,
        last: Int,
        layoutManager: LinearLayoutManager
    ) {
        if (first <= last) {
            for (position in first..last) {
                val view = layoutManager.findViewByPosition(position) ?: continue
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(position) ?: continue
                if (isViewVisibleInList(recyclerView, view)) {
                    var module = "feed"
                    val newsList: List<News?> = when (viewHolder) {
                        is TopNewsHolder -> {
                            module = "top"
                            if (viewHolder.getShowType() == 0) viewHolder.getNewsList() else emptyList()
                        }
                        is HotCommentHolder -> {
                            module = "hot_comment"
                            listOf(viewHolder.news)
                        }
                        is BigNewsHolder -> listOf(viewHolder.news)
                        is SmallNewsHolder -> listOf(viewHolder.news)
                        is MultiImageNewsHolder -> listOf(viewHolder.news)
                        is NewsListHolder -> listOf(viewHolder.news)
                        is RelatedNewsHolder -> {
                            viewHolder.reportShow()
                            emptyList()
                        }
                        else -> emptyList()
                    }
                    for (news in newsList) {
                        if (news != null) {
                            mHandler.post {
                                RecommendModuleActionEvent.onEvent("Detail", module, "show", news)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Works like reportRecommendDuration, but sends newsId with the read time.
     */
    fun reportReadDuration() {
        if (readNewsStartTime != 0L) {
            val readNewsDuration = System.currentTimeMillis() - readNewsStartTime
            if (readNewsDuration > 1000L) {
                ModuleDurationTime.onEvent("NewsDetail_Read_Time", readNewsDuration, newsId.toString())
            }
            readNewsStartTime = 0L
        }
    }

    /**
     * Only the first last-paragraph row of either kind gets the news. The "likeShareView" payload
     * lets the adapter rebind just that part; exceptions are printed and ignored.
     */
    fun updateLastParagraphNews(news: News) {
        val listAdapter = adapter
        if (listAdapter != null) {
            try {
                for ((index, model) in listAdapter.currentList.withIndex()) {
                    if (model is ParagraphModel.NewsLastParagraph) {
                        model.news = news
                        listAdapter.notifyItemChanged(index, "likeShareView")
                        return
                    }
                    if (model is ParagraphModel.NewsComplianceDisplayLastParagraph) {
                        model.news = news
                        listAdapter.notifyItemChanged(index, "likeShareView")
                        return
                    }
                }
                return
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Clears the "Detail" shown records, stores the first-launch time once, reads the launch
     * arguments, runs initData and then creates the NoticeManager.
     */
    override fun initParams() {
        RecommendModuleActionEvent.clearHasReportShow("Detail")

        val launchTime = try {
            MMKV.defaultMMKV().decodeLong("guide_review_launch_time")
        } catch (e: Exception) {
            e.toString()
            0L
        }

        // 0 means no launch time is stored (or reading failed), so the first value written stays
        // for good.
        if (launchTime == 0L) {
            val currentTimeMillis = System.currentTimeMillis()
            try {
                MMKV.defaultMMKV().encode("guide_review_launch_time", currentTimeMillis)
            } catch (e: Exception) {
                e.toString()
            }
        }
        from = arguments?.getString("news_event_from") ?: ""
        val noticeType = arguments?.getString("INTENT_KEY_FCM_NOTICE_TYPE") ?: ""
        // Only for historyToday notices: From is "Foryou" when opened from the HistoryToday entry,
        // else "Push".
        if (noticeType == "historyToday") {
            if (from == "HistoryToday") {
                EventTracker.logEventWithParam("HistoryInToday_Show", "From", "Foryou")
            } else {
                EventTracker.logEventWithParam("HistoryInToday_Show", "From", "Push")
            }
        }
        categoryId = arguments?.getInt("category_id_key") ?: -1
        newsFrom = arguments?.getInt("news_from") ?: 0
        reqParamBean = arguments?.getParcelable("news_req_param_bean")
        newsFromNewId = arguments?.getLong("news_from_new_id") ?: 0L
        pushInfoFlag = arguments?.getInt("INTENT_KEY_PUSH_ACTION") ?: -1
        pushK = arguments?.getString("INTENT_KEY_PUSH_TYPE")
        arguments?.getParcelable<HtmlLinkClickEvent>("INTENT_KEY_HTML_LINK_EVENT")
        mSearchKey = arguments?.getString("news_search_key") ?: ""
        initData()
        // The callback adds a RecommendNewsNotice when notifications are off, an
        // AdItemRecommendNews row exists and no notice is in the list yet.
        noticeManager = NoticeManager(this, adapter, "NewsDetail") {
            var isHasRecommendNewsNotice = true
            val notice = adapter?.currentList
            val recommendNewsNoticePosition: Int
            if (notice != null) {
                recommendNewsNoticePosition = notice.indexOfFirst { it is ParagraphModel.AdItemRecommendNews }
                isHasRecommendNewsNotice =
                    notice.filterIsInstance<ParagraphModel.RecommendNewsNotice>().isNotEmpty()
            } else {
                recommendNewsNoticePosition = -1
            }
            context?.let {
                val manager = it.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val notificationEnabled = manager.areNotificationsEnabled()
                // Inserting at that index puts the notice just before the AdItemRecommendNews row.
                // Example: a row at 7 moves to 8 with the notice at 7; -1 (no such row) inserts
                // nothing.
                if (recommendNewsNoticePosition != -1 && !notificationEnabled && !isHasRecommendNewsNotice) {
                    adapter?.currentList?.toMutableList()?.let { list ->
                        list.add(recommendNewsNoticePosition, ParagraphModel.RecommendNewsNotice(""))
                        adapter?.submitList(list)
                    }
                }
            }
        }
    }

    /**
     * LiveData are observed with the fragment as owner, and bus events on the main dispatcher at
     * CREATED or above; initSubObserver runs last.
     */
    override fun initObserver() {
        observeEvent<AddWidgetEvent>(
            dispatcher = Dispatchers.Main.immediate,
            minActiveState = Lifecycle.State.CREATED,
            isSticky = false
        ) {
            checkDeskWidgetTask = true
        }
        // Each non-null news becomes the shown news, reports the show and reloads related news.
        newsViewModel.newsLiveData.observe(this) { news ->
            if (news != null) {
                mCurrentNews = news
                reportDetailShow()
                loadRelatedNews()
            }
        }
        // Id, duplicate and follow updates all rebuild the recommendation part through
        // showRecommendList.
        newsViewModel.newsIDsLiveData.observe(this) {
            showRecommendList()
        }
        newsViewModel.onDetailGetNews.observe(this) {
            onContentReady()
        }
        newsViewModel.resultDuplicateNewsList.observe(this) {
            showRecommendList()
        }
        // A load failure, a not-interested event, or a blocked media or user closes the whole host
        // activity.
        newsViewModel.onGetNewsFail.observe(this) {
            activity?.finish()
        }
        newsViewModel.followListData.observe(this) {
            showRecommendList()
        }
        observeEvent<LikeShareEvent>(
            dispatcher = Dispatchers.Main.immediate,
            minActiveState = Lifecycle.State.CREATED,
            isSticky = false
        ) {
            mCurrentNews?.let { news -> updateLastParagraphNews(news) }
        }
        observeEvent<FollowEvent>(
            dispatcher = Dispatchers.Main.immediate,
            minActiveState = Lifecycle.State.CREATED,
            isSticky = false
        ) {
            mCurrentNews?.let { news -> updateLastParagraphNews(news) }
        }
        observeEvent<NoInterestedEvent>(
            dispatcher = Dispatchers.Main.immediate,
            minActiveState = Lifecycle.State.CREATED,
            isSticky = false
        ) {
            activity?.finish()
        }
        observeEvent<BlockMediaEvent>(
            dispatcher = Dispatchers.Main.immediate,
            minActiveState = Lifecycle.State.CREATED,
            isSticky = false
        ) {
            activity?.finish()
        }
        observeEvent<BlockUserEvent>(
            dispatcher = Dispatchers.Main.immediate,
            minActiveState = Lifecycle.State.CREATED,
            isSticky = false
        ) {
            activity?.finish()
        }
        observeEvent<DetailNoticeHideEvent>(
            dispatcher = Dispatchers.Main.immediate,
            minActiveState = Lifecycle.State.CREATED,
            isSticky = false
        ) {
            // filterNot returns a new list, so ListAdapter sees a change and drops the notice
            // rows.
            adapter?.currentList?.let { list ->
                adapter?.submitList(list.filterNot { it is ParagraphModel.RecommendNewsNotice })
            }
        }
        observeEvent<CommentListActivityUpdateCommentCountEvent>(
            dispatcher = Dispatchers.Main.immediate,
            minActiveState = Lifecycle.State.CREATED,
            isSticky = false
        ) {
            CommentCountUpdateHandler(self)(it)
        }
        observeEvent<HtmlImageClickEvent>(
            dispatcher = Dispatchers.Main.immediate,
            minActiveState = Lifecycle.State.CREATED,
            isSticky = false
        ) { event ->
            HtmlImageClickHandler(self)(event)
        }
        observeEvent<HtmlLinkClickEvent>(
            dispatcher = Dispatchers.Main.immediate,
            minActiveState = Lifecycle.State.CREATED,
            isSticky = false
        ) {
            HtmlLinkClickHandler(self)(it)
        }
        // Related news and the news to read on come after the content.
        newsViewModel.recommendNews.observe(this) { NewsListConsumer(self)(it) }
        newsViewModel.newsList.observe(this) { RecommendListBuilder(self)(it) }
        newsViewModel.newsUpdate.observe(this) { NewsFieldSetter(self)(it) }
        initSubObserver()
    }

    fun showRecommendPopup(news: News) {
        // The popup shows only while recommendPopupShown is false. The flag is then set to true, so it
        // shows at most once per fragment. In open-app mode the open-app dialog is
        // shown instead.
        if (!recommendPopupShown) {
            if (recommendPopup == null) {
                recommendPopup = NewsRecommendPopup(requireActivity())
            }
            // The tap stores the news in mBackNews and shows an interstitial whose NewsAdCallback
            // sets adState to 4, so onResume opens that news.
            recommendPopup?.let { popup ->
                popup.onClickCallback = {
                    mBackNews = news
                    AdHelper.showInterstitialAd(requireActivity(), "NewsDetails_BottomDialoge", NewsAdCallback(Ref.BooleanRef(), self, news))
                }
                popup.showNews(news, "NewsDetail") {}
            }
            val act = activity
            if (act != null) {
                // In open-app mode the dialog replaces the popup: the popup is built and filled
                // but not shown.
                if (AdManager.isOpenAppMode()) {
                    if (!act.isFinishing && !act.isDestroyed) {
                        OpenAppDialog.showDialog(childFragmentManager, "OpenApp")
                    }
                } else if (!act.isFinishing && !act.isDestroyed) {
                    recommendPopup?.showAsDropDown(binding?.root)
                }
            }
            // Set even when there is no activity, so no later call shows the popup.
            recommendPopupShown = true
        }
    }

    /**
     * A positional copy: the argument order must match the News constructor's parameter order, or
     * values land in the wrong fields. id is not a constructor parameter and is set afterwards.
     */
    fun copyNews(news: News): News {
        val copy = News(
            news.newsId, news.title, news.orgImgUrl, news.imgUrl,
            news.content, news.linkUrl, news.author, news.type, news.newsType,
            news.likeCount, news.publishTime, news.videoId, news.mediaId, news.mediaName,
            news.mediaIconUrl, news.followed, news.commentCount, news.isRead, news.isShown,
            news.mediaHomeUrl, news.contentLength, news.fullContent, news.voiceId,
            news.pushShown, news.thumbnailUrl, news.topicId, news.duplicateShow,
            news.hotWordFlag, news.shareCount, news.isLiked, news.readCount, news.createTime,
            news.updateTime, news.tags, news.categoryId, news.areaKeywords, news.imageSize,
            news.hotCommentJson, news.isWebView, news.articleTag, news.coverListJson,
            news.customInfoJson, news.hotTags, news.categoryTags, news.pushGroup,
            news.commentatorListJson, news.lastReadTime, news.showContentType, news.resId,
            news.showFragment, news.areaListJson, news.summary, news.objType,
            news.userContentJson, news.electionContentJson, news.aiNewsFlag,
            news.newsSourceTitle, news.dayTime, news.description, news.similarityFlag,
            news.collectionCount, news.needReporting, news.pushType, news.eventId, news.recommendType,
            news.stateName, news.cityName, news.iso, news.isInterest(), news.isHistory()
        )
        copy.id = news.id
        return copy
    }

    /**
     * A pending message is not queued again, so the 1 s runs from the first sighting. With
     * removeExposeMessage on leaving the screen, an event means 1 s of continuous view. Example:
     * seen at 0 ms and gone at 700 ms, the message is removed and no event fires.
     */
    fun sendExposeMessage(what: Int) {
        if (!mHandler.hasMessages(what)) {
            mHandler.sendEmptyMessageDelayed(what, 1000L)
        }
    }

    /**
     * Final, so subclasses cannot replace the argument reads and the first-load start.
     */
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTextScale = savedInstanceState?.getInt("restore_save_scroll_y") ?: 0
        isForceImage = savedInstanceState?.getBoolean("restore_save_force_image") ?: false
        toReportDetailEvent = savedInstanceState?.getBoolean("restore_save_report_detail_event") ?: false
        // Read from the host activity's intent, not from the fragment arguments.
        newsFromKey = activity?.intent?.getStringExtra("INTENT_KEY_FORCE_TYPE")
        newsAutoId = arguments?.getLong("news_auto_id") ?: 0L
        arguments?.let {
            newsId = it.getLong("news_news_id")
            // Only on first creation: a restored fragment neither reloads here nor counts another
            // read.
            if (savedInstanceState == null) {
                if (newsAutoId == 0L) {
                    newsViewModel.loadNews(newsId, newsFrom == 100016, true)
                } else {
                    newsViewModel.loadNewsByAutoId(newsAutoId)
                }
                var startTimeMillis = Prefs.getLong("KEY_USER_EARN_TIMESTAMP", 0L)
                if (startTimeMillis == 0L) {
                    startTimeMillis = System.currentTimeMillis()
                    Prefs.putLong("KEY_USER_EARN_TIMESTAMP", startTimeMillis)
                }
                // Only counted within 24 hours of the first read
                if (System.currentTimeMillis() - startTimeMillis <= 86400000L) {
                    val userReadCount = Prefs.getInt("USER_READ_COUNT", 0) + 1
                    if (userReadCount == 2) {
                        ConversionTracker.track("Read_NewsDetail_02", null)
                        EventTracker.logAppEvent("Read_NewsDetail_02")
                    }
                    if (userReadCount == 3) {
                        ConversionTracker.track("Read_NewsDetail_03", null)
                        EventTracker.logAppEvent("Read_NewsDetail_03")
                    }
                    if (userReadCount == 4) {
                        ConversionTracker.track("Read_NewsDetail_04", null)
                        EventTracker.logAppEvent("Read_NewsDetail_04")
                    }
                    Prefs.putInt("USER_READ_COUNT", userReadCount)
                }
            }
        }
    }

    /**
     * Runs the adapter's registered destroy actions, then clears the continue-reading state.
     */
    override fun onDestroy() {
        adapter?.let {
            for (action in it.onDestroyActions) {
                action.invoke()
            }
        }
        if (mCurrentNews != null) {
            initContinueParameter()
            parameter?.let { continueParameter ->
                val viewModel = newsViewModel
                // A standalone scope is used because the fragment's own scopes are being
                // cancelled, so the clear keeps running after the fragment is gone.
                CoroutineScope(Dispatchers.IO + ExceptionHandler).launch {
                    viewModel.clearContinueNews(continueParameter)
                }
            }
        }
        lastReqParamBean = null
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Cancelled so that time spent paused does not count toward the read report.
        timerJob?.cancel()
        if (readStartTimestamp != 0L) {
            // Example: resumed at 1000 and paused at 5000 leaves 10000 - 4000 = 6000.
            reportPushDuration -= System.currentTimeMillis() - readStartTimestamp
        }
        if (toReportDetailEvent) {
            isReportedDetailEvent = true
        }
        reportRecommendDuration()
        reportReadDuration()
        if (isOpenFullScreen) {
            val currentTimestamp = System.currentTimeMillis()
            mCurrentNews?.let {
                // durationTime counts from the last onResume; Times is whole seconds, so 2500 ms
                // is sent as "2".
                val durationTime = currentTimestamp - readStartTimestamp
                EventTracker.logEventWithParams(
                    "NewsRead_Time",
                    "NewsName", it.mediaName,
                    "NewsID", it.newsId.toString(),
                    "IsPicture", it.getNewsImageContentType(),
                    "Times", (durationTime / 1000).toString(),
                    "From", from
                )
                // The read event goes only for plain news (ObjTypeEnum.New); other kinds send only
                // NewsRead_Time.
                if (it.objType == ObjTypeEnum.New.type) {
                    var fromType = "foryou"
                    var moduleType = "hot_comment"
                    // Maps from to the event's source and module, starting from foryou and
                    // hot_comment. "Local" gives local/feed. "NewsDetail" with type "ForYou-Top"
                    // gives Detail/top, and with "hot_comment" gives Detail/hot_comment.
                    // "News_mostdiscussed_App" keeps the defaults, and unknown values give
                    // other/feed.
                    when (from) {
                        "TopNews_New" -> moduleType = "top"
                        "Local" -> {
                            fromType = "local"
                            moduleType = "feed"
                        }
                        "Today" -> {
                            fromType = "foryou"
                            moduleType = "feed"
                        }
                        "GoogleTrend" -> moduleType = "google_trend"
                        "News_mostdiscussed_App" -> {
                        }
                        "NewsDetail" -> {
                            val type = it.type
                            if (type == "ForYou-Top") {
                                moduleType = "top"
                            } else if (type != "hot_comment") {
                                moduleType = "feed"
                            }
                            fromType = "Detail"
                        }
                        "LocalTop" -> {
                            moduleType = "top"
                            fromType = "local"
                        }
                        "Foryou" -> {
                            fromType = "foryou"
                            moduleType = "feed"
                        }
                        else -> {
                            fromType = "other"
                            moduleType = "feed"
                        }
                    }
                    // 1 only for SignalMediaDetailFragment.
                    val isVideo = if (this is SignalMediaDetailFragment) 1 else 0
                    NewsEvent.onNewsReadEvent(fromType, moduleType, it, durationTime, getPageType(), isVideo)
                }
            }
            isOpenFullScreen = false
        }
    }

    override fun onResume() {
        super.onResume()
        // Pending ad navigation runs first, as soon as the fragment comes back after the ad.
        runShareAction()
        readStartTimestamp = System.currentTimeMillis()
        isOpenFullScreen = true

        timerJob?.cancel()
        // Waits the remaining budget; pausing first cancels the wait and shrinks the budget.
        timerJob = lifecycleScope.launch(Dispatchers.IO + ExceptionHandler) {
            delay(reportPushDuration)
            reportReadNewsTask()
        }
        if (checkDeskWidgetTask) {
            // The desk widget task completes when a widget exists after an add-widget prompt,
            // event or widget-tip check has set checkDeskWidgetTask.
            if (DeskWidgetHelper.isWidgetAdded() || DeskWidgetHelper.hasAddedNewsWidget()) {
                updateTaskItem(TaskType.DESK_WIDGET, 0L)
            }
        }
    }

    /**
     * Runs the navigation that an ad callback chose in shareAction: from onResume, once the
     * fragment is resumed again after the ad, or from the callback itself when the fragment is
     * still resumed (no ad showed). Each branch resets it to -1, so the action fires only once.
     */
    private fun runShareAction() {
        // Any other value, such as 2, is left set and does nothing here.
        when (shareAction) {
            0 -> {
                // Always opened with isAiNews true.
                mCurrentNews?.let { openNewsLink(it, true) }
                shareAction = -1
            }
            1 -> {
                mBackNews?.let {
                    NewsNavigator.openNewsDetailPage(
                        requireActivity(), it, newsFrom, mSearchKey, reqParamBean,
                        mCurrentNews?.newsId ?: 0L, categoryId
                    )
                }
                shareAction = -1
                mBackNews = null
            }
            3 -> {
                mBackNews?.let { NewsNavigator.openNewsDetail(requireActivity(), it) }
                shareAction = -1
                mBackNews = null
            }
            4 -> {
                shareAction = -1
                mBackNews?.let { NewsNavigator.openNewsDetail(requireActivity(), it) }
                shareAction = -1
                mBackNews = null
            }
        }
    }

    final override fun onSaveInstanceState(outState: Bundle) {
        // saveScrollY runs first so the value written below is current.
        saveScrollY()
        outState.putInt("restore_save_scroll_y", mTextScale)
        outState.putBoolean("restore_save_force_image", isForceImage)
        outState.putBoolean("restore_save_report_detail_event", toReportDetailEvent)
        super.onSaveInstanceState(outState)
    }

    /**
     * Sorts the rows that isViewVisibleInList accepts. Content holders mark content as shown; top
     * rows (show type 0), hot-comment rows and related rows queue 1 s exposure messages; any other
     * visible row counts as recommendation. Rows laid out but fully off screen cancel their
     * pending message, while rows cut by the list's bottom edge do neither. The recommendation and
     * reading intervals then start or end on the changes.
     */
    fun checkExposure(recyclerView: RecyclerView) {
        val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val first = manager.findFirstVisibleItemPosition()
        val last = manager.findLastVisibleItemPosition()
        var isRecommendShown = false
        var isContentShown = false
        if (first <= last) {
            for (position in first..last) {
                val view = manager.findViewByPosition(position) ?: continue
                val viewHolder = recyclerView.findViewHolderForAdapterPosition(position) ?: continue
                if (isViewVisibleInList(recyclerView, view)) {
                    if (viewHolder is HeadHolder || viewHolder is TextHolder || viewHolder is NewsLastHolder ||
                        viewHolder is ComplianceLastHolder || viewHolder is ImageHolder ||
                        viewHolder is HtmlHolder || viewHolder is ContinueNoticeHolder ||
                        viewHolder is VideoHolder || viewHolder is NewsListHolder
                    ) {
                        isContentShown = true
                    } else if (viewHolder is TopNewsHolder) {
                        if (viewHolder.getShowType() == 0) {
                            sendExposeMessage(TOP_NEWS_EXPOSE_MSG)
                        }
                    } else if (viewHolder is HotCommentHolder) {
                        sendExposeMessage(HOT_COMMENT_EXPOSE_MSG)
                    } else if (viewHolder is RelatedNewsHolder) {
                        sendExposeMessage(RELATE_NEWS_EXPOSE_MSG)
                    } else {
                        isRecommendShown = true
                    }
                } else if (!view.getGlobalVisibleRect(Rect())) {
                    if (viewHolder is TopNewsHolder) {
                        if (viewHolder.getShowType() == 0) {
                            removeExposeMessage(TOP_NEWS_EXPOSE_MSG)
                        }
                    } else if (viewHolder is HotCommentHolder) {
                        removeExposeMessage(HOT_COMMENT_EXPOSE_MSG)
                    } else if (viewHolder is RelatedNewsHolder) {
                        removeExposeMessage(RELATE_NEWS_EXPOSE_MSG)
                    }
                }
            }
        }
        val wasRecommendVisible = isRecommendVisible
        // Example: no recommendation row in the last pass and one now queues the message and
        // starts the interval if none runs. The reverse removes the message and reports the
        // duration.
        if (!wasRecommendVisible && isRecommendShown) {
            sendExposeMessage(RECOMMEND_NEWS_EXPOSE_MSG)
            if (recommendShowStartTime == 0L) {
                recommendShowStartTime = System.currentTimeMillis()
            }
        } else if (wasRecommendVisible && !isRecommendShown) {
            removeExposeMessage(RECOMMEND_NEWS_EXPOSE_MSG)
            reportRecommendDuration()
        }
        isRecommendVisible = isRecommendShown
        val wasContentVisible = isReadContentVisible
        if (!wasContentVisible && isContentShown) {
            if (readNewsStartTime == 0L) {
                readNewsStartTime = System.currentTimeMillis()
            }
        } else if (wasContentVisible && !isContentShown) {
            reportReadDuration()
        }
        isReadContentVisible = isContentShown
    }

    /**
     * "city" news use the followed city whose showName equals newsType, or "" if none; "local"
     * news use the service city id; anything else gives "".
     */
    fun getCurrentCityId(): String {
        val type = mCurrentNews?.type
        if (type == "city") {
            val item = FollowCityManager.getFollowCityList().firstOrNull {
                it.showName == mCurrentNews?.newsType
            }
            return item?.id ?: ""
        }
        return if (type == "local") CityLocator.getServiceCityId() else ""
    }

    /**
     * The parameter is built only once per fragment. Later calls only fill a missing cityId for
     * post or discuss news. For post and discuss news the token is cleared and both types are
     * "foryou". Otherwise newsFromKey overrides news.type, a positive categoryId turns the
     * condition into "preference", and "TalmeRen_Event" or an empty type falls back to "foryou".
     * Example: type "local", no newsFromKey and categoryId -1 give newsType "local" and
     * conditionType "local".
     */
    fun initContinueParameter() {
        val news = mCurrentNews ?: return
        if (parameter == null) {
            var conditionType = "foryou"
            val newsType: String?
            if (news.isNewsPostDiscuss()) {
                // The token is cleared so continue reading for posts and discussions starts from
                // the first page.
                reqParamBean?.reqToken = ""
                newsType = "foryou"
            } else {
                newsType = if (!TextUtils.isEmpty(news.type) && from != "TalmeRen_Event") {
                    if (TextUtils.isEmpty(newsFromKey)) news.type else newsFromKey ?: "foryou"
                } else {
                    "foryou"
                }
                if (!TextUtils.isEmpty(news.type) && from != "TalmeRen_Event") {
                    if (TextUtils.isEmpty(newsFromKey)) {
                        conditionType = if (categoryId > 0) "preference" else news.type
                    } else {
                        newsFromKey?.let { conditionType = it }
                    }
                }
            }
            // Only these newsFrom values mark a list source, and "historyToday" as newsFromKey
            // forces isList false.
            isListSource = newsFrom == 6 || newsFrom == 7 || newsFrom == 12 || newsFrom == 14 || newsFrom == 11
            val isList = if (newsFromKey != "historyToday") isListSource ?: false else false
            parameter = ContinueNewsParameter(newsType, conditionType, newsFromNewId, news.newsId, isList)
            // Only the city condition gets a city name, taken from news.newsType.
            if (conditionType == "city") {
                parameter?.cityName = news.newsType
            }
        } else if (news.isNewsPostDiscuss()) {
            if (TextUtils.isEmpty(reqParamBean?.cityId)) {
                reqParamBean?.cityId = news.getCityId()
            }
        }
    }

    /**
     * A row counts only if part of it is on screen and its bottom is strictly above the list's
     * visible bottom. Example: a list bottom of 2000 and a row bottom of 2000 give false.
     */
    fun isViewVisibleInList(recyclerView: RecyclerView, view: View): Boolean {
        val rect = Rect()
        if (!view.getGlobalVisibleRect(rect)) {
            return false
        }
        val listRect = Rect()
        recyclerView.getGlobalVisibleRect(listRect)
        return rect.bottom < listRect.bottom
    }

    /**
     * Called from the IO timer. Without a shown news the flag stays false, so a later call can
     * still report.
     */
    fun reportReadNewsTask() {
        if (!isReadNewsReported) {
            mCurrentNews?.let {
                isReadNewsReported = true
                updateTaskItem(TaskType.READ_NEWS, it.newsId)
            }
        }
    }

    // The members under the names the content fragments (native and HTML) use for them.
    var currentNews: News?
        get() = mCurrentNews
        set(value) { mCurrentNews = value }
    val newsInner: News? get() = mCurrentNews
    val viewModel: NewsDetailViewModel get() = newsViewModel
    fun viewModel(): NewsDetailViewModel = newsViewModel
    var contentList: RecyclerView?
        get() = newsRecyclerView
        set(value) { newsRecyclerView = value }
    var listView: RecyclerView?
        get() = newsRecyclerView
        set(value) { newsRecyclerView = value }
    /** The saved scroll offset of the list (kept in the saved state as "restore_save_scroll_y"). */
    var scrollPosition: Int
        get() = mTextScale
        set(value) { mTextScale = value }
    var scrollOffset: Int
        get() = mTextScale
        set(value) { mTextScale = value }
    val sourceType: Int get() = newsFrom
    val newsType: Int get() = newsFrom
    val newsCategory: String? get() = newsFromKey
    /**
     * imageLoadFailListener and itemClickCallback both return the click dispatcher
     * listClickAction; newsClickListener and itemEventCallback return newsImageBindListener.
     */
    val imageLoadFailListener: (View, Any, ListClickEvent) -> Unit get() = listClickAction
    val newsClickListener: (View, Any, ListClickEvent) -> Unit get() = newsImageBindListener
    val itemClickCallback: (View, Any, ListClickEvent) -> Unit get() = listClickAction
    val itemEventCallback: (View, Any, ListClickEvent) -> Unit get() = newsImageBindListener
    /**
     * First access creates and starts the ContinueLoader.
     */
    val scrollListener: RecyclerView.OnScrollListener get() = continueNewsCreator
    var firstVisiblePosition = 0
    var lastVisiblePosition = 0
    /** The scroll distance (one screen) at which the list loads on and, at twice it, offers the way back to the top. */
    val scrollThreshold: Int get() = screenHeight
    /** The page is read to its end once the source row has come up to the top third of the screen. */
    val isFullyRead: Boolean get() = isSourceAboveThird
    /** No screen offers a no-picture mode, so the pictures of the content always show. */
    val noPicMode: Boolean get() = false
    /** The recommendation rows that follow the content: related news, then the news to read on. */
    var recommendParagraphs = ArrayList<ParagraphModel>()
    val hasPendingNews: Boolean get() = pendingNews != null
    val shouldShowRecommend: Boolean get() = pendingNews != null
    /**
     * Both this and isRecommendLoading are true only while the recommend popup is showing.
     */
    val isRefreshing: Boolean get() = recommendPopup?.isShowing == true
    val isRecommendLoading: Boolean get() = recommendPopup?.isShowing == true
    /**
     * Both checkLinkLoad and requestAd show the recommend popup, at most once per fragment.
     */
    fun checkLinkLoad(news: News) = showRecommendPopup(news)
    fun requestAd(news: News) = showRecommendPopup(news)
    fun updateScrollOffset(recyclerView: RecyclerView, scrolledY: Int) = checkVisibleItems(recyclerView, scrolledY)
    fun updateProgress(recyclerView: RecyclerView, scrolledY: Int) = checkVisibleItems(recyclerView, scrolledY)
    fun checkReadProgress(recyclerView: RecyclerView) = checkExposure(recyclerView)
    fun updateReadSource(recyclerView: RecyclerView) = checkExposure(recyclerView)
    fun onVisibleRangeChanged(recyclerView: RecyclerView, first: Int, last: Int, layoutManager: LinearLayoutManager) =
        reportRecommendShow(recyclerView, first, last, layoutManager)
    /** Past a screen of scrolling the list asks for the next news to read on. */
    fun loadNextPage() = onScrollListener()
    /**
     * Runs the same continue-reading request as loadNextPage.
     */
    fun showBackToTop() = loadNextPage()
    /** Back at the top (or rebuilt), the like/share bar waits to be seen again. */
    fun resetContent() {
        // The next off-screen pass then skips the bar update until the bar is seen again.
        lastLikeShareDy = -1
    }
    fun refreshContentState() = resetContent()
    /** Once the content is on screen, its visible rows are checked as on a scroll. */
    fun onContentShown() {
        // With no list yet, nothing is checked.
        newsRecyclerView?.let {
            checkVisibleItems(it)
            checkExposure(it)
        }
    }
    /** The banner under the page shows once the content is laid out. */
    fun updateBottomAd() {
        (activity as? NewsDetailActivity)?.loadBannerAd(false)
    }

    /** Shown once the list has grown longer than its view. */
    var scrollbarShown = false

    /** Scrolls the list by dy (0 lays the scroll bar over the list's first screen). */
    fun scrollRecyclerView(recyclerView: RecyclerView, dy: Int) = recyclerView.scrollBy(0, dy)
    /**
     * Open so a subclass can draw its own scroll bar; by default it just scrolls.
     */
    open fun updateScrollbar(recyclerView: RecyclerView, dy: Int) = scrollRecyclerView(recyclerView, dy)

    // The members under the names the detail's handlers (newsdetail.*, HtmlLinkClickHandler,
    // NewsAdCallback) use for them.
    @Suppress("UNCHECKED_CAST")
    private val self: NewsDetailFragment<ViewBinding> get() = this as NewsDetailFragment<ViewBinding>
    /** A link opened from the content: a copy of the shown news with the link as its linkUrl. */
    var linkNews: News? = null
    /**
     * Same positional copy as copyNews, used for the link copy in linkNews.
     */
    fun cloneNews(news: News): News = copyNews(news)
    /** The navigation that an interstitial's callbacks choose and onResume runs (shareAction; -1 none). */
    var adState: Int
        get() = shareAction
        set(value) { shareAction = value }
    /**
     * The same shareAction field as adState.
     */
    var adStatus: Int
        get() = shareAction
        set(value) { shareAction = value }
    /** Opens the original page of the news, as onResume does after the read-original ad. */
    fun showNews(news: News, isAiNews: Boolean) = openNewsLink(news, isAiNews)
    /** What a recommended news is opened with (onResume, action 1). */
    val fromType: Int get() = newsFrom
    /**
     * fromSource is the "news_search_key" argument; loadParam and openFrom below are reqParamBean
     * and categoryId.
     */
    val fromSource: String get() = mSearchKey
    val loadParam: LoadParamBean? get() = reqParamBean
    val openFrom: Int get() = categoryId
    /** The news that the view model's newsUpdate offers for the recommend popup. */
    var updatedNews: News?
        get() = pendingNews
        set(value) { pendingNews = value }
    /**
     * Hands the list to the subclass's onParagraphsReady.
     */
    fun collectParagraphs(list: ArrayList<ParagraphModel>) = onParagraphsReady(list)
    fun addStandardNews(nodeInfo: ParagraphModel, adDatas: ArrayList<ParagraphModel>, index: Int): Int =
        adInsertRule(nodeInfo, adDatas, index)
    /** The first news that RecommendListBuilder put under the content. */
    var firstRecommendNews: News? = null

    /** The related news: their rows (recommendParagraphs) come right after the content. */
    fun showNews(adapter: NewsDetailAdapter, list: List<News>) {
        // Replaces any earlier related rows with one RelatedNewsItem per news, then rebuilds the
        // list.
        recommendParagraphs = list.mapTo(ArrayList()) { ParagraphModel.RelatedNewsItem(it) }
        showRecommendList()
    }

    /** The content and the related rows, then, once there are any, the news to read on (RecommendListBuilder). */
    fun showRecommendList() {
        val more = newsViewModel.newsList.value.orEmpty()
        // Without continue-reading news yet, the subclass refreshes the content alone; otherwise
        // RecommendListBuilder adds that news after the content.
        if (more.isEmpty()) refreshContent() else RecommendListBuilder(self)(more)
    }

    /**
     * Called at the end of initObserver.
     */
    abstract fun initSubObserver()

    /**
     * Reached through collectParagraphs.
     */
    abstract fun onParagraphsReady(paragraphs: ArrayList<ParagraphModel>)

    /**
     * Called by showRecommendList while no continue-reading news exist.
     */
    abstract fun refreshContent()

    /**
     * Called each time onDetailGetNews emits.
     */
    abstract fun onContentReady()

    /**
     * Called at the start of onSaveInstanceState; whatever it leaves in mTextScale is what gets
     * saved.
     */
    abstract fun saveScrollY()

    /**
     * Receives false for click code 48 and true for 49.
     */
    abstract fun onChangeVisibility(isGone: Boolean)

    /**
     * Passed to the banner holder's loadAd as its loaded callback.
     */
    abstract fun onAdLoaded()

    /**
     * Sent with the news read event in onPause.
     */
    abstract fun getPageType(): Int

    /**
     * Runs inside initParams, after the arguments are read and before the NoticeManager is
     * created.
     */
    abstract fun initData()

    /**
     * Called each time the source row comes back on screen; does nothing by default.
     */
    open fun onSourceShow() {}
}
