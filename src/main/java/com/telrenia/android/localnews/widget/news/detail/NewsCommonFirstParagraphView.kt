/*
 * A news detail header view that shows an item's optional history date, an AI summary with a
 * linked privacy notice and a native ad slot, the title, publish time, source and follow button.
 * bindNews drives all of it: it clears the old scroll listener, fills the views, and installs
 * click handlers that pass follow and source taps to the caller's onClick with a ListClickEvent.
 * The ad slot is sized and given a placeholder during binding, while loadAd, hideAdView and
 * destroyAd share the adView and isAdLoading state. The FirstParagraphScrollListener built for
 * this view is registered and unregistered as the view attaches to and detaches from a window.
 */
package com.telrenia.android.localnews.widget.news.detail

import android.content.Context
import android.graphics.Rect
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.ad.AdController
import app.ad.AdEventListener
import app.ad.AdHelper
import com.telrenia.android.dailynews.databinding.ItemNewsCommonFirstParagraphBinding
import app.dialog.AiSummaryReportDialog
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.createLinkSpan
import app.news.util.dipToPx
import app.news.util.enableCopyActionMode
import app.news.util.getScreenSize
import app.news.util.setDebouncedClickListener
import app.news.util.setFontSizeLevel as setTextSizeLevel
import app.newslist.ListClickEvent
import app.newsdetail2.FirstParagraphScrollListener
import app.newsdetail2.PrivacyTermsClickListener
import app.ui.common.PlaceholderDrawable
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.optimobi.ads.optAdApi.bean.OptAdInfo

class NewsCommonFirstParagraphView : ConstraintLayout {
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Inflates without attaching, then adds the inflated root as a child, so every binding view
     * sits one level below this ConstraintLayout.
     */
    val binding =
        ItemNewsCommonFirstParagraphBinding.bind(
            LayoutInflater.from(context)
                .inflate(R.layout.item_news_common_first_paragraph, this, false)
                .apply { addView(this) })

    /**
     * Holds the current native ad so it can be destroyed before a replacement is requested, or
     * when the slot is hidden.
     */
    private var adView: AdController? = null
    /**
     * Set by the first loadAd and cleared only by destroyAd, so loadAd runs once per destroy
     * cycle.
     */
    private var isAdLoading = false
    /**
     * Exists only after a bind that shows an AI summary with ads allowed; otherwise it is null and
     * attach and detach do nothing.
     */
    private var scrollListener: FirstParagraphScrollListener? = null
    /**
     * One dialog instance is reused for every feedback tap, across rebinds too.
     */
    private val aiSummaryReportDialog by lazy { AiSummaryReportDialog() }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registers a listener that was created while the view was detached and so was not added
        // at bind time.
        scrollListener?.let { viewTreeObserver.addOnScrollChangedListener(it) }
    }

    override fun onDetachedFromWindow() {
        // Unregisters before super so the listener gets no scroll callbacks while the view is out
        // of the window.
        scrollListener?.let { viewTreeObserver.removeOnScrollChangedListener(it) }
        super.onDetachedFromWindow()
    }

    private fun removeScrollListener() {
        scrollListener?.let { viewTreeObserver.removeOnScrollChangedListener(it) }
        // Clearing the field stops a later attach from re-registering a listener from a previous
        // bind.
        scrollListener = null
    }

    fun bindNews(
        news: News,
        titleStyle: Int,
        onClick: Function3<View, Any?, ListClickEvent, Unit>
    ) {
        if (news.isHistoryNews) {
            binding.cvHistoryTodayTime.isVisible = true
            binding.tvHistoryTodayTime.text =
                DateUtils.formatMonthDay(context, news.dayTime)
        } else {
            binding.cvHistoryTodayTime.isVisible = false
        }
        // Rebinding would otherwise stack another scroll listener on the same view tree observer.
        removeScrollListener()
        if (news.hasAiSummary()) {
            val rootContext = binding.root.context
            val content = rootContext.getString(R.string.App_Ai_Privacy_Content)
            val text = rootContext.getString(R.string.App_Ai_Privacy_Base, content)
            val ss = SpannableString(text)
            // If content is not found in the formatted text, idx is -1 and the plain text is shown
            // without a link.
            val idx = text.indexOf(content)
            // Link spans only react to taps when this movement method is set.
            binding.privacy.movementMethod = LinkMovementMethod.getInstance()
            if (idx >= 0) {
                ss.setSpan(
                    createLinkSpan(
                        rootContext,
                        PrivacyTermsClickListener(rootContext)),
                    idx,
                    idx + content.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.privacy.text = ss
            } else {
                binding.privacy.text = text
            }
            binding.aiSummary.isVisible = true
            Analytics.logEvent("Sum_NewsDetail_AI_Show")
            binding.summary.text = news.summary
            if (!AdHelper.isAdBlocked()) {
                // Ad card: screen width minus 18dp margins, height at a 1.91:1 ratio plus 120dp
                val maxWidth = context.getScreenSize().x - 18.dipToPx() * 2f
                val adWidth = maxWidth
                // Example: on a 1080 px wide screen where 18dp is 54 px and 120dp is 360 px, width
                // is 1080 - 108 = 972 and height is 360 + 972 / 1.91 ≈ 868.9, truncated to 868.
                val adHeight = 120.dipToPx() + adWidth / 1.91f
                val params = binding.layoutAd.layoutParams
                params.height = adHeight.toInt()
                params.width = adWidth.toInt()
                // The placeholder shows until onAdPrepare replaces it with a solid color.
                binding.layoutAd.background =
                    PlaceholderDrawable(
                        binding.layoutAd.context,
                        0,
                        0,
                        0,
                        30
                    )
                val rect = Rect()
                val listener = FirstParagraphScrollListener(this@NewsCommonFirstParagraphView, rect)
                scrollListener = listener
                // When the view is detached, onAttachedToWindow registers the listener later.
                if (isAttachedToWindow) binding.layoutAd.viewTreeObserver.addOnScrollChangedListener(listener)
            } else {
                // Also destroys any ad left from a previous bind and resets isAdLoading.
                hideAdView()
            }
        } else {
            binding.aiSummary.isVisible = false
        }

        applyTitleStyle(titleStyle)
        // An empty title hides the view, so no stale title from an earlier bind stays on screen.
        if (news.title.isEmpty()) {
            binding.newsTitle.isVisible = false
        } else {
            binding.newsTitle.text = news.title
            binding.newsTitle.enableCopyActionMode(news)
            binding.newsTitle.isVisible = true
        }
        binding.newTime.text = news.getPublish(context)

        bindSource(news)
        // New listener objects on each bind capture the current news, so taps always report the
        // item that is bound now.
        binding.actionFollow.setDebouncedClickListener(FollowClickListener(onClick, news))
        binding.sourceIcon.setDebouncedClickListener(SourceIconClickListener(onClick, news))
        binding.sourceName.setDebouncedClickListener(SourceNameClickListener(onClick, news))
        binding.aiFeedback.setDebouncedClickListener { view ->
            if (context is FragmentActivity) {
                aiSummaryReportDialog.apply {
                    // The dialog is placed at the tapped view's on-screen y position; if reading
                    // the location throws, it falls back to 120dp.
                    topMarginPx = try {
                        with(IntArray(2)) {
                            view.getLocationOnScreen(this)
                            this[1]
                        }
                    } catch (throwable: Throwable) {
                        120.dipToPx().toInt()
                    }
                    newsId = news.newsId
                    // The view's activity: inside apply, a bare context is the unattached dialog's (null).
                    showInternal((this@NewsCommonFirstParagraphView.context as FragmentActivity).supportFragmentManager)
                }
            }
        }
    }

    /**
     * Forwards a follow tap to the caller with the bound news and DETAIL_CLICK_FOLLOW.
     */
    private class FollowClickListener(
        private val onClick: Function3<View, Any?, ListClickEvent, Unit>,
        private val news: News,
    ) : (View) -> Unit {
        override fun invoke(view: View) {
            onClick(view, news, ListClickEvent.DETAIL_CLICK_FOLLOW)
        }
    }

    /**
     * The icon and name listeners both report DETAIL_CLICK_MEDIA_SOURCE, so the caller cannot tell
     * which one was tapped.
     */
    private class SourceIconClickListener(
        private val onClick: Function3<View, Any?, ListClickEvent, Unit>,
        private val news: News
    ) : (View) -> Unit {
        override fun invoke(view: View) {
            onClick(view, news, ListClickEvent.DETAIL_CLICK_MEDIA_SOURCE)
        }
    }

    private class SourceNameClickListener(
        private val onClick: Function3<View, Any?, ListClickEvent, Unit>,
        private val news: News
    ) : (View) -> Unit {
        override fun invoke(view: View) {
            onClick(view, news, ListClickEvent.DETAIL_CLICK_MEDIA_SOURCE)
        }
    }


    fun bindSource(news: News) {
        binding.sourceIcon.setData(
            news,
            context as? FragmentActivity,
            binding.sourceName
        )
        when (news.objType) {
            ObjTypeEnum.Discuss.type -> {
                // Invisible rather than gone, so the follow button keeps its space and the header
                // layout does not shift.
                binding.actionFollow.isInvisible = true
            }
            ObjTypeEnum.Post.type -> {
                binding.actionFollow.isInvisible = true
            }
            else -> {
                // Any object type other than Discuss or Post goes on to the follow button check.
                bindFollowButton(news)
            }
        }
    }

    fun bindFollowButton(news: News) {
        // For any type other than New, the button keeps whatever visibility and text it had
        // before.
        if (news.objType == ObjTypeEnum.New.type) {
            binding.actionFollow.run {
                isVisible = true
                // Only a value of exactly 1 counts as followed; any other value shows the Follow
                // label.
                if (news.followed == 1) {
                    text = context.getString(R.string.App_Following)
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.t4
                        )
                    )
                } else {
                    text = context.getString(R.string.App_Common_Follow)
                    setTextColor(ContextCompat.getColor(context, R.color.c5))
                }
            }
        }
    }

    fun loadAd() {
        // Extra calls, for example repeated scroll callbacks, are ignored until destroyAd resets
        // the flag.
        if (isAdLoading) {
            return
        }
        isAdLoading = true
        // Frees the previous ad before a new request replaces the reference.
        adView?.destroy()
        adView =
            AdHelper.getNewsDetailNativeAd(
                binding.layoutAd,
                "NewsDetail_Ai",
                object : AdEventListener {
                    override fun onAdClick(revenue: Int, adType: Double) {
                    }

                    override fun onAdReward(info: OptAdInfo, rewardType: Int) {
                    }

                    override fun onAdPrepare() {
                        // Replaces the placeholder background once an ad is ready to render.
                        binding.layoutAd.setBackgroundColor(
                            ContextCompat.getColor(binding.layoutAd.context, R.color.c1)
                        )
                    }

                    override fun onAdShow(adType: Int, price: Double) {
                        // The VIP guide appears only after an ad has actually been shown, and it
                        // uses the same position id as the ad request.
                        binding.vipGuideView.isVisible = true
                        binding.vipGuideView.setPositionId("NewsDetail_Ai")
                    }

                    override fun onAdClose(userContinue: Boolean) {
                    }
                })
    }

    fun hideAdView() {
        binding.layoutAd.isVisible = false
        destroyAd()
    }

    fun destroyAd() {
        // Resetting the flag lets the next loadAd request a fresh ad.
        isAdLoading = false
        adView?.destroy()
        adView = null
    }

    fun applyTitleStyle(attrs: Int) {
        // Passes the caller's style level along with 22 to the aliased setFontSizeLevel.
        binding.newsTitle.setTextSizeLevel(attrs, 22)
    }
}
