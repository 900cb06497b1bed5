/*
 * Provides a news item's interaction bar: one of two layouts, picked by an integer XML attribute.
 * viewType 0 shows the list row: publish time, media icon and name, and an ivReport button that
 * runs the share flow. Any other value shows the detail bar, with like, share, comment and write
 * actions, count badges and, for viewType 2, a hot-comment preview. setData stores a News and
 * calls updateView, which redraws everything from that object. A like click changes the same News
 * in place, then goes through the companion helpers: a local save and sticky event, the API
 * upload, the listener, and finally a redraw. The companion's other helpers run repository and API
 * work on IO coroutines and post sticky events through EventBusViewModel.
 */
package com.telrenia.android.localnews.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.airbnb.lottie.LottieAnimationView
import com.telrenia.android.localnews.util.AvatarColors
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.LikeShareEvent
import com.telrenia.android.localnews.core.eventbus.NoInterestedEvent
import com.telrenia.android.localnews.core.eventbus.UpLoadNewsLikeSuccess
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.NewsInterActiveEnum
import com.telrenia.android.localnews.ui.comment.CommentListActivity
import com.telrenia.android.dailynews.databinding.ViewLikeShareDetailBinding
import com.telrenia.android.dailynews.databinding.ViewLikeShareBinding
import com.bumptech.glide.Glide as ImageLoader
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.dialog.NewsReportDialog
import app.news.util.Analytics
import app.news.util.CrashLogger
import app.news.util.NewsCoroutines
import app.news.util.NewsFilter
import app.news.util.dipToPx
import app.news.util.formatCountLocalized
import app.news.util.formatRelativeTime
import app.news.util.setDebouncedClickListener
import app.news.util.shareNews
import app.news.util.showToast
import app.repository.db.NewsRepository
import core.push.data.PushDataSource
import app.task2.TaskEvent
import app.task2.updateTaskItem
import api.UserApiHolder
import api.UserSession
import display.DensityUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.HashMap
import java.util.UUID

/**
 * Has only the two-argument constructor used by XML inflation and passes 0 as ConstraintLayout's
 * default style attribute.
 */
class LikeShareView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    /**
     * Only this viewType fills the hot-comment preview in updateView, but every non-zero viewType
     * gets the detail layout and the count badges.
     */
    private val detailType = 2

    /**
     * The item the view reflects; updateView and all click handlers do nothing while it is null.
     * onLikeClick changes this same object in place.
     */
    var news: News? = null

    /**
     * Told after each like toggle. setData replaces it only when given a non-null listener.
     */
    var listener: LikeShareListener? = null

    /**
     * Called only by the handlers that showLockScreenStyle installs; if they fire before
     * setClickListener has run, Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var onClickLister: (type: Int) -> Unit

    /**
     * Analytics value for the share and like events; updateView sets it to "NewsList" for viewType
     * 0 and to "NewsDetails" otherwise.
     */
    private var location: String = "NewsList"

    /**
     * Read from the first attribute of the LikeShareView styleable in init, default 0; 0 picks the
     * list layout and anything else the detail layout.
     */
    var viewType = 0
    private val textW = 100.dipToPx()

    /**
     * Non-null only when viewType is 0; exactly one of binding and detailBinding is set, so every
     * use goes through a null-safe call.
     */
    var binding: ViewLikeShareBinding? = null

    var detailBinding: ViewLikeShareDetailBinding? = null

    /**
     * Returns a new drawable on each call, so each badge gets its own instance: c5 fill, 22 dp
     * corners, 1 dp c1 stroke.
     */
    private fun getBgDrawable(): GradientDrawable {
        val bgDrawable = GradientDrawable()
        bgDrawable.setColor(ContextCompat.getColor(context, R.color.c5))
        bgDrawable.cornerRadius = 22.dipToPx()
        bgDrawable.setStroke(1.dipToPx().toInt(), ContextCompat.getColor(context, R.color.c1))
        return bgDrawable
    }

    init {
        // The TypedArray must be read before recycle(); after recycle it can't be used.
        val a = context.obtainStyledAttributes(attrs, R.styleable.LikeShareView)
        viewType = a.getInteger(0, 0)
        a.recycle()
        if (viewType == 0) {
            // Inflated with attachToRoot false and then added by hand, so its layout params are
            // built against this parent and the binding's root is the inflated view itself.
            val binding = ViewLikeShareBinding.bind(
                LayoutInflater.from(context).inflate(R.layout.view_like_share, this, false)
            )
            addView(binding.root)
            this.binding = binding
        } else {
            val detailBinding = ViewLikeShareDetailBinding.bind(
                LayoutInflater.from(context).inflate(R.layout.view_like_share_detail, this, false)
            )
            addView(detailBinding.root)
            this.detailBinding = detailBinding
        }

        // These are the normal handlers; showLockScreenStyle later replaces the detail ones, so it
        // must run after init, which it always does.
        if (viewType == 0) {
            // In the list layout this button starts the share flow, not a report dialog.
            binding?.ivReport?.setDebouncedClickListener {
                onShareClick()
            }
        } else {
            detailBinding?.apply {
                actionLike.setDebouncedClickListener {
                    onLikeClick()
                }
                actionShare.setDebouncedClickListener {
                    onShareClick()
                }

                actionComment.setDebouncedClickListener {
                    toCommentList(false)
                }

                actionWrite.setDebouncedClickListener {
                    // true opens the comment list with the input shown; the other comment entries
                    // pass false.
                    toCommentList(true)

                }
                commentLayout.setDebouncedClickListener {
                    toCommentList(false)
                }
            }

        }


    }

    /**
     * Passes the item's objType and newsId, the showInput flag, and a fixed false as the last
     * argument; without news it does nothing.
     */
    private fun toCommentList(showInput: Boolean) {
        news?.let {
            context.startActivity(
                CommentListActivity.Launcher().createIntent(context, it.objType, it.newsId, showInput, false)
            )
        }
    }

    /**
     * Defaults hasLiked to true, unlike updateView's default of false, so setData(news) shows the
     * comment badge.
     */
    fun setData(news: News, hasLiked: Boolean = true, listener: LikeShareListener? = null) {
        if (listener != null) {
            this.listener = listener
        }
        this.news = news
        updateView(hasLiked)
    }

    /**
     * On ACTION_DOWN whose point falls inside ivReport's bounds, applies the ripple background
     * before normal dispatch; clearBackground resets it. The super result is always returned, so
     * children still receive the event.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (viewType == 0) {
            binding?.apply {
                if (ev != null) {
                    val rect = Rect(ivReport.left, ivReport.top, ivReport.right, ivReport.bottom)
                    if (ev.action == MotionEvent.ACTION_DOWN) {
                        if (rect.contains(ev.x.toInt(), ev.y.toInt())) {
                            ivReport.setBackgroundResource(R.drawable.ripple_c1)
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }


    /**
     * On the lock screen each action only hands its push action code to the click listener, which
     * opens the app first: 60 like, 61 share, 17 the comments, 18 writing a comment.
     */
    fun showLockScreenStyle() {
        detailBinding?.apply {
            actionLike.setDebouncedClickListener { onClickLister(60) }
            actionShare.setDebouncedClickListener { onClickLister(61) }
            actionComment.setDebouncedClickListener { onClickLister(17) }
            commentLayout.setDebouncedClickListener { onClickLister(17) }
            actionWrite.setDebouncedClickListener { onClickLister(18) }
        }
    }

    /**
     * The first listener wins; later calls are ignored once the lateinit field is set.
     */
    fun setClickListener(listener: (type: Int) -> Unit) {
        if (!::onClickLister.isInitialized)
            onClickLister = listener
    }


    /**
     * A zero count uses INVISIBLE, not GONE, so the badge keeps its space. Otherwise the text is
     * formatted and measured, and the pill is sized 10 dp wider and 2 dp taller than the glyph
     * bounds. At density 2, 30×20 px text bounds become 50×24.
     */
    fun setCommentCount(count: Int) {
        detailBinding?.apply {
            if (count == 0) {
                tvComment.visibility = INVISIBLE
            } else {
                tvComment.visibility = VISIBLE
                val countStr = formatCountLocalized(count.toLong())
                tvComment.text = countStr
                val rect = tvComment.measureText()
                val bgDrawable = getBgDrawable().mutate()
                bgDrawable.setBounds(
                    0,
                    0,
                    DensityUtils.dp2px(10f) + rect.width(),
                    DensityUtils.dp2px(2f) + rect.height()
                )
                tvComment.background = bgDrawable
                tvComment.requestLayout()
            }
        }

    }


    /**
     * viewType 0 fills the time and media row, viewType 2 fills the hot comment, and any non-zero
     * viewType fills the icons and counts. hasLiked decides whether the comment badge is shown at
     * all.
     */
    fun updateView(
        hasLiked: Boolean = false
    ) {
        news?.apply item@{
            if (viewType == 0) {
                location = "NewsList"
                binding?.apply {
                    root.setBackgroundColor(Color.TRANSPARENT)
                    tvTime.text = getPublish(context)
                    mediaIcon.setData(
                        this@item,
                        userNameTV = tvMediaName
                    )
                }
            } else if (viewType == detailType) {
                detailBinding?.apply {
                    // When no hot comment comes back, the whole preview block is skipped and
                    // commentLayout keeps its previous visibility.
                    getHotCommentFromJson()?.let { testCommentBean ->
                        avatar.setBackgroundResource(
                            AvatarColors.colorFor(testCommentBean.userId)
                        )
                        // The preview is shown only when the author isn't filtered and the content
                        // is non-empty. Avatar, name and time are filled either way.
                        if (!NewsFilter.shouldFilter(testCommentBean.userId) && !TextUtils.isEmpty(testCommentBean.content)) {
                            commentLayout.visibility = VISIBLE
                            hotComment.text = testCommentBean.content
                        }else{
                            commentLayout.visibility = GONE
                        }
                        // With an avatar URL, a loaded image clears the letter text and a failed
                        // load shows the name-based letter. Both callbacks return false, so Glide
                        // still does its normal target and error handling. Without a URL, the
                        // letter comes from the name, or "U" when there is no name.
                        if (testCommentBean.hasAvatar()) {
                            ImageLoader.with(avatar).load(testCommentBean.avatar).listener(
                                object : RequestListener<Drawable> {
                                    override fun onResourceReady(
                                        resource: Drawable?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        dataSource: DataSource?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        if (testCommentBean.hasUserName()) {
                                            textAvatar.setText("")
                                        }
                                        return false
                                    }

                                    override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable>?,
                                        isFirstResource: Boolean
                                    ): Boolean {
                                        if (testCommentBean.hasUserName()) {
                                            textAvatar.setText(testCommentBean.nameAsAvatar)
                                        }
                                        return false
                                    }
                                }).into(
                                avatar
                            )
                        } else {
                            if (testCommentBean.hasUserName()) {
                                textAvatar.setText(testCommentBean.nameAsAvatar)
                            } else {
                                textAvatar.setText("U")
                            }
                        }
                        name.setText(testCommentBean.userName)
                        // Marks the comment as the signed-in user's when its userId equals the
                        // session user's id.
                        tvMe.isVisible = testCommentBean.userId == UserSession.getUser()?.id
                        // showLocation 1 appends the city after a dot separator; any other value
                        // shows only the relative time.
                        if (testCommentBean.showLocation == 1) {
                            time.text =
                                "${formatRelativeTime(root.context, testCommentBean.createTime)}  ·  ${testCommentBean.city}"
                        } else {

                            time.text =
                                "${formatRelativeTime(root.context, testCommentBean.createTime)}"
                        }
                    }

                }
            }
            // Runs for every non-zero viewType, after the preview block above when viewType is 2.
            if (viewType != 0) {
                location = "NewsDetails"
                detailBinding?.apply {

                    if (showLikeCount > 0) {
                    }
                    if (showCommentCount > 0) {
                    }
                    if (showShareCount > 0) {
                    }

                    // Liked items get the filled icon tinted c5; otherwise the outline icon tinted
                    // i1.
                    if (liked()) {
                        icLike.setImageResource(R.drawable.ic_fabulous_selector)
                        icLike.setColorFilter(ContextCompat.getColor(context, R.color.c5))
                    } else {
                        icLike.setImageResource(R.drawable.ic_fabulous_normal)
                        icLike.setColorFilter(ContextCompat.getColor(context, R.color.i1))
                    }

                    // Same badge rules as setCommentCount: INVISIBLE at zero, otherwise a pill
                    // sized from the measured text.
                    if (showLikeCount == 0) {
                        tvLike.visibility = INVISIBLE
                    } else {
                        tvLike.visibility = VISIBLE
                        val countStr = formatCountLocalized(showLikeCount.toLong())
                        tvLike.text = countStr
                        val rect = tvLike.measureText()
                        val bgDrawable = getBgDrawable().mutate()
                        bgDrawable.setBounds(
                            0,
                            0,
                            DensityUtils.dp2px(10f) + rect.width(),
                            DensityUtils.dp2px(2f) + rect.height()
                        )
                        tvLike.background = bgDrawable
                        tvLike.requestLayout()
                    }


                    // When the item can't be shared, the icon is dimmed to 0.3 and the count
                    // hidden, but the click still reaches onShareClick, which then shows a toast.
                    if (canShare()) {
                        icShare.alpha = 1f
                        if (showShareCount == 0) {
                            tvShare.visibility = INVISIBLE

                        } else {
                            tvShare.visibility = VISIBLE
                            tvShare.text = formatCountLocalized(showShareCount.toLong())
                            val rect = tvShare.measureText()
                            val bgDrawable = getBgDrawable().mutate()
                            bgDrawable.setBounds(
                                0,
                                0,
                                DensityUtils.dp2px(10f) + rect.width(),
                                DensityUtils.dp2px(2f) + rect.height()
                            )
                            tvShare.background = bgDrawable
                            tvShare.requestLayout()
                        }

                    } else {

                        tvShare.visibility = INVISIBLE
                        icShare.alpha = 0.3f
                    }
                    // Without hasLiked the comment badge stays hidden even when showCommentCount
                    // is positive.
                    if (hasLiked) {
                        this@LikeShareView.setCommentCount(showCommentCount)
                    } else {
                        tvComment.visibility = INVISIBLE

                    }
                }
            }
        }
    }

    /**
     * Returns the bounding box of the current text's glyphs as drawn by this view's paint; padding
     * and compound drawables aren't included.
     */
    private fun TextView.measureText(): Rect {
        val strRect = Rect()
        text.toString().let {
            paint.getTextBounds(it, 0, it.length, strRect)
        }
        return strRect
    }

    /**
     * A shareable item logs analytics, reports the share event and opens the share flow. Otherwise
     * cannotShareStatus 0 and 2 each show their own toast, and any other status shows nothing.
     */
    private fun onShareClick() {
        news?.apply {
            if (this.canShare()) {
                Analytics.logEvent(
                    "Share_Click",
                    "Loction",
                    location,
                    "NewsID",
                    newsId.toString(),
                    "KeyWord",
                    reportKeyword
                )
                NewsEvent.onNewsEvent(this, NewsInterActiveEnum.ActionShare)
                shareNews(context, this)
            } else {
                // For a status of 0, the toast from App_Post_UderView is shown; for 2, the one
                // from App_Post_NoPass.
                if (cannotShareStatus == 0) {
                    showToast(NewsApplication.INSTANCE.getString(R.string.App_Post_UderView))
                } else if (cannotShareStatus == 2) {
                    showToast(NewsApplication.INSTANCE.getString(R.string.App_Post_NoPass))
                }
            }
        }
    }

    /**
     * Toggles the like on the bound News. The animation popup appears only when liking from the
     * unliked state in the detail layout.
     */
    private fun onLikeClick() {
        news?.apply {
            if (isLiked == 0) {
                if (viewType != 0) {
                    detailBinding?.apply {
                        val attachView = actionLike
                        try {
                            // The popup is built once, reused on later likes, and dismissed in
                            // onDetachedFromWindow.
                            if (popupWindow == null) {
                                val view = LayoutInflater.from(context)
                                    .inflate(R.layout.pop_like, null)
                                val lottieView =
                                    view.findViewById<LottieAnimationView>(R.id.lottie_view)
                                lottieView?.setFailureListener { }
                                popupWindow = PopupWindow(
                                    view, ConstraintLayout.LayoutParams.WRAP_CONTENT,
                                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                                )
                            }
                            CrashLogger.logInfo("LikeShareView showAtLocation")
                            // showAsDropDown places the popup's top at the anchor's bottom plus
                            // the offset, so this puts it 150 dp above the anchor's top. With
                            // height 120 px at density 3, the offset is -(450+120) = -570, and the
                            // top lands 450 px above actionLike.
                            popupWindow?.showAsDropDown(
                                attachView,
                                0,
                                -(150.dipToPx().toInt() + attachView.height)
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // The like event's ObjType is "1" for historyToday items and "0" for all others.
            if (type == "historyToday") {
                Analytics.logEvent(
                    "Like_Click", "Loction", location, "ObjType", "1"
                )
            } else {
                Analytics.logEvent(
                    "Like_Click", "Loction", location, "ObjType", "0"
                )
            }
            // Flips isLiked and passes -1 or +1 to likeCountAdd, so later reads of liked() and
            // showLikeCount see the new state.
            if (liked()) {
                likeCountAdd(-1)
                isLiked = 0
                NewsEvent.onNewsEvent(this, NewsInterActiveEnum.ActionNotLike)
            } else {
                likeCountAdd(1)
                isLiked = 1
                NewsEvent.onNewsEvent(this, NewsInterActiveEnum.ActionLike)
            }
            // Order matters: the local save and sticky event first, then the upload, which reads
            // the new state to choose its cancel flag, then the listener. updateView(true) comes
            // last, so the comment badge is shown after a toggle.
            updateLikeShare(this)
            upLoadNewsLike(this)
            listener?.onLikeChanged(this)
            updateView(true)
        }
    }


    /**
     * Undoes the ripple background that dispatchTouchEvent puts on ivReport.
     */
    fun clearBackground() {
        binding?.apply {
            ivReport.setBackgroundColor(Color.TRANSPARENT)
        }
    }


    /**
     * The report dialog is one instance for the whole process. Each show first dismisses it if
     * visible, then rebinds its news and callback.
     */
    companion object LikeShareHelper {
        private var reportDialog = NewsReportDialog()

        /**
         * AppCompatActivity must be checked first, because an Activity is itself a
         * ContextThemeWrapper. Other wrappers are unwrapped through baseContext recursively, and
         * any other context, such as the application context, gives null.
         */
        fun findFragmentManager(context: Context?): FragmentManager? {
            return when (context) {
                is AppCompatActivity -> {
                    context.supportFragmentManager
                }

                is ContextThemeWrapper -> {
                    findFragmentManager(context.baseContext)
                }

                else -> null
            }
        }

        /**
         * Runs after the local toggle, so cancel is "0" when the item is now liked and "1" when it
         * was just unliked. Each call sends a fresh random client_id. Success posts a sticky
         * UpLoadNewsLikeSuccess, and failures go to NewsCoroutines' handler.
         */
        fun upLoadNewsLike(news: News?) {
            news ?: return
            CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                val params = HashMap<String, String>()
                params["obj_type"] = "${news.objType}"
                params["news_id"] = "${news.newsId}"
                val intersted = """${if (news.liked()) "0" else "1"}"""
                params["cancel"] = intersted
                params["client_id"] = UUID.randomUUID().toString()
                val result = UserApiHolder.request {
                    likeNews(params)
                }
                if (result.data?.isCodeOk() == true) {
                    (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postSticky(
                        false,
                        UpLoadNewsLikeSuccess::class.java.name,
                        UpLoadNewsLikeSuccess(news.newsId)
                    )
                }
            }

        }


        /**
         * historyToday items skip the local save and the NoInterestedEvent but still reach the
         * server. The API call is launched in its own scope after the local work has run, so its
         * job isn't a child of the outer one.
         */
        fun makeNewsNoInterestedV3(news: News) {
            CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {

                if (news.type != "historyToday") {
                    NewsRepository.instance.saveNotInterested(news)
                    (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postSticky(
                        false,
                        NoInterestedEvent::class.java.name,
                        NoInterestedEvent(news.newsId)
                    )
                }
                CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                    UserApiHolder.request {
                        val params = HashMap<String, String>()
                        params["news_id"] = news.newsId.toString()
                        markNewsNotInterested(params)
                    }
                }
            }
        }

        /**
         * Same pattern as makeNewsNoInterestedV3, without the historyToday exception and without
         * posting an event.
         */
        fun makeNewsInterestedV3(news: News) {
            CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                NewsRepository.instance.saveInterested(news)
                CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                    UserApiHolder.request {
                        val params = HashMap<String, String>()
                        params["news_id"] = news.newsId.toString()
                        markNewsInterested(params)
                    }
                }
            }
        }


        /**
         * Clears actionCallback so a callback left by an earlier showReportWithCallback can't
         * fire. When there is no context or no fragment manager, nothing is shown, but the
         * dialog's news is still replaced.
         */
        fun showReport(context: Context?, news: News, from: String) {
            if (reportDialog.isVisible) reportDialog.dismissDialog()
            reportDialog.news = news
            context?.let {
                findFragmentManager(it)?.let { fm ->
                    reportDialog.actionCallback = null
                    reportDialog.showReportDialog(fm, from)
                }
            }
        }


        /**
         * Like showReport, but installs the given callback, which may be null, before showing.
         */
        fun showReportWithCallback(
            context: Context?, news: News, from: String,
            actionCallback: ((Int, FragmentActivity?, News) -> Unit)?
        ) {
            if (reportDialog.isVisible) reportDialog.dismissDialog()
            reportDialog.news = news
            context?.let {
                findFragmentManager(it)?.let { fm ->
                    reportDialog.actionCallback = actionCallback
                    reportDialog.showReportDialog(fm, from)
                }
            }
        }

        /**
         * Task progress is recorded only when upLoadLike is true and the item is liked. The save,
         * the push-cache clear for this id and the sticky LikeShareEvent, which carries buriedLog,
         * all run on IO.
         */
        fun updateLikeShare(
            news: News?, buriedLog: Boolean = true, upLoadLike: Boolean = true
        ) {
            news ?: return
            if (upLoadLike && news.liked()) {
                updateTaskItem(
                    TaskEvent.LIKE, news.newsId
                )
            }
            CoroutineScope(Dispatchers.IO + NewsCoroutines.exceptionHandler).launch {
                NewsRepository.instance.saveLike(news)
                PushDataSource.clearPushCacheFor(news.newsId)
                (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postSticky(
                    false,
                    LikeShareEvent::class.java.name,
                    LikeShareEvent(news, buriedLog)
                )
            }
        }
    }


    /**
     * Created lazily by onLikeClick; stays null for the list layout.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Dismissing here keeps the popup's window from staying open after the view leaves its window.
     */
    override fun onDetachedFromWindow() {
        popupWindow?.dismiss()
        super.onDetachedFromWindow()
    }


    /**
     * Receives the changed News after its like flag and count have been updated.
     */
    interface LikeShareListener {
        fun onLikeChanged(news: News)
    }
}
