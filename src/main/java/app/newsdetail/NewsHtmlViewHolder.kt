/*
 * Hosts the news body web view and the ad containers laid over it. Ads are requested only after
 * init reports the page loaded and checkAdVisibility sees the web view on screen; tryLoadAds then
 * asks the page for slots through requestAds(true). Later calls to collapse or refreshContent move
 * or add containers. checkAdVisibility fills each container with a native ad as it comes on
 * screen, and destroyer releases the ads, pending callbacks and the web view.
 */
package app.newsdetail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import app.ad.AdController
import app.ad.AdHelper
import app.ads.AdContainerView
import app.ads.VipGuideAdListener
import androidx.core.view.get
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.widget.webview.video.NewsWebView
import com.tencent.mmkv.MMKV
import java.io.ByteArrayOutputStream
import java.util.concurrent.atomic.AtomicBoolean
import com.telrenia.android.dailynews.databinding.NewsHtmlBinding
import app.newslist.ListClickEvent
import app.news.util.dipToPx
import app.news.util.getPlaceholderDrawable
import app.news.util.getScreenSize

class NewsHtmlViewHolder(
    val context: FragmentActivity,
    val binding: NewsHtmlBinding,
    val onClickLister: (View, Any, ListClickEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    // Ad height in dp, scaled from the screen width in dp
    var adHeight: Float = ((context.getScreenSize().x.toFloat() / 1.dipToPx()).toInt() - 36) / 1.91f + 100
    /**
     * Added to adHeight to form the bottom value sent to the page, unless the news has an AI
     * summary.
     */
    var extraHeight = 80
    /**
     * pageLoaded, viewVisible and adsRequested together gate tryLoadAds; adsRequested also makes
     * init return early once ads have been requested.
     */
    var pageLoaded = AtomicBoolean(false)
    var viewVisible = AtomicBoolean(false)
    var adsRequested = AtomicBoolean(false)

    // Set once the page's content has loaded; a picture of the page that loads refreshes it then.
    var webLoaded = AtomicBoolean(false)

    /**
     * Each container's ad is destroyed before the views are removed, and pending visibility checks
     * are dropped; after this the web view is detached and destroyed and cannot be used again.
     */
    var destroyer: () -> Unit = {
        for (i in 0 until binding.webView.childCount) {
            if (binding.webView[i] is AdContainerView) {
                val adView = (binding.webView[i] as AdContainerView)
                adView.currentAd?.destroy()
                adView.currentAd = null
            }
        }
        handler.removeCallbacksAndMessages(null)

        binding.webView?.let { webView ->
            webView.removeAllViews() // This will remove all children from the container
            binding.webContainer.removeView(webView)
            webView.tag = null
            webView.clearHistory()
            webView.destroy()
        }
    }

    companion object {
        /**
         * Base64 PNG of the placeholder drawable, shared by all holders. It is built on first use
         * and stays empty if the drawable is missing or has zero intrinsic size, so later calls
         * try again.
         */
        var iconBase64 = ""

        // Set once a news web view has been on screen; ad slots are tracked only from then on
        var globalVisible = AtomicBoolean(false)

        fun getBackgroundDataUri(context: Context): String {
            if (TextUtils.isEmpty(iconBase64)) {
                val drawable = getPlaceholderDrawable(context)

                drawable?.let {
                    val bitmap =
                        if (it.intrinsicWidth == 0 || it.intrinsicHeight == 0) null
                        else {
                            Bitmap.createBitmap(it.intrinsicWidth, it.intrinsicHeight, Bitmap.Config.ARGB_8888)
                                .also { bitmap ->
                                    val canvas = Canvas(bitmap)
                                    it.setBounds(0, 0, canvas.width, canvas.height)
                                    it.draw(canvas)
                                }
                        }
                    bitmap?.let {
                        val outputStream = ByteArrayOutputStream()
                        it.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                        iconBase64 = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT)
                    }
                }
            }
            // Base64.DEFAULT wraps lines, so newlines are removed to keep the data URI on one
            // line.
            return "data:image/png;base64,${iconBase64.replace("\n", "")}"
        }
    }

    /**
     * Main-thread handler that posts visibilityChecker; destroyer removes all of its callbacks and
     * messages.
     */
    var handler = Handler(Looper.getMainLooper())
    var visibilityChecker = Runnable { checkAdVisibility() }

    var wrapHeight = false
    var adLoader: AdController? = null
    var newsId: Long = 0L
    var news: News? = null

    /**
     * Called once the page has loaded: runs the page's _LN.init, marks the page loaded and tries
     * to request ads. Once ads have been requested, later calls do nothing.
     */
    fun init() {
        if (adsRequested.get()) return
        binding.webView.evaluateJavascript("javascript:_LN.init()") { }
        pageLoaded.set(true)
        tryLoadAds()
    }

    /**
     * Reapplies the font size, lets the web view wrap its content height again, and moves existing
     * containers to the slots' new offsets; update mode adds no containers.
     */
    fun collapse() {
        applyFontSize()
        binding.webView.layoutParams = binding.webView.layoutParams.apply {
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            wrapHeight = false
        }
        requestAds(false)
    }

    /**
     * The page's content changed height (one of its pictures loaded): the web view is laid out
     * again and the ad containers go to the slots' new offsets (addMode adds them instead).
     */
    fun refreshContent(addMode: Boolean) {
        binding.webView.requestLayout()
        requestAds(addMode)
    }

    /**
     * The first time the web view has any visible area, this holder and the shared globalVisible
     * are marked, which may trigger the ad request.
     */
    fun checkAdVisibility() {
        val rect = Rect()
        if (!viewVisible.get() && binding.webView.getGlobalVisibleRect(rect)) {
            viewVisible.set(true)
            globalVisible.set(true)
            tryLoadAds()
        }

        if (globalVisible.get()) {
            val rect2 = Rect()
            // A container on screen that is not ready gets a fresh ad. One that leaves the screen
            // is set back to unready, so it is refilled the next time it becomes visible.
            for (i in 0 until binding.webView.childCount) {
                if (binding.webView[i] is AdContainerView) {
                    if (binding.webView[i].getGlobalVisibleRect(rect2)) {
                        val g = (binding.webView[i] as AdContainerView)
                        val isAISummary = news?.hasAiSummary() ?: false
                        if (!g.ready) {
                            g.ready = true
                            val s =
                                if (g.slot.startsWith("app_ad_")) g.slot.substring(7) else g.slot
                            val pos = "NewsDetails_Html_Slot_$s"
                            // The slot's previous ad is destroyed before a new one is shown in it.
                            g.currentAd?.destroy()
                            AdHelper.getNewsDetailNativeAd(
                                g.binding.layoutAd,
                                pos,
                                VipGuideAdListener(g, isAISummary, s, pos)
                            ).also { g.currentAd = it }
                        }
                    } else {
                        val g = (binding.webView[i] as AdContainerView)
                        if (g.ready) {
                            g.ready = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Synchronized so that reading the three flags and setting adsRequested happen together;
     * requestAds(true) therefore runs only once while adsRequested stays set.
     */
    @Synchronized
    fun tryLoadAds() {
        if (pageLoaded.get() && viewVisible.get() && !adsRequested.get()) {
            adsRequested.set(true)
            requestAds(true)
        }
    }

    fun applyFontSize() {
        // Falls back to gear 1 when MMKV has no stored value or when reading it throws.
        var fontGear = 1
        try {
            fontGear = MMKV.defaultMMKV().decodeInt("news_content_font_gear", 1)
        } catch (e: Exception) {
            e.toString()
        }
        NewsWebView.apply(fontGear, binding.webView)
    }

    fun requestAds(addMode: Boolean) {
        // When ads are blocked no JavaScript runs, so no containers are added or moved.
        if (AdHelper.isAdBlocked()) return
        val adBottom =
            if (news?.hasAiSummary() == true) adHeight else adHeight + extraHeight
        // The page gets both numbers as strings and answers asynchronously with the slot list that
        // AdFillCallback parses, so containers change only after this call returns.
        binding.webView.evaluateJavascript(
            "javascript:_LN.getAds('$adHeight', '$adBottom')",
            AdFillCallback(
                host = this,
                adHeight = adBottom,
                addMode = addMode
            )
        )
    }
}
