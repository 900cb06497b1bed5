/*
 * Shared helpers for the news screens: cover image loading with load-time statistics, day/night
 * and WebView dark mode, toasts, debouncing, placeholder drawables and small view and collection
 * extensions. Covers flow from bindNewsImage to loadNewsImage or loadNewsImageSimple. When an
 * imgUrl load fails, the item's newsId goes into failedImageNewsIds so later loads use orgImgUrl,
 * and the first failure stores its elapsed time in NewsApplication.timestamps under "common_" plus
 * the id. A later reload through loadFail adds that stored time to its own before counting the
 * total in a whole-second bucket. Debounce times and cached placeholders live in top-level vars
 * shared by every caller.
 */
package app.news.util

import app.feed.NewsFeedAdapter as CommonNewsAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.TypedValue
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.ImageLoadBean
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.ui.share.ShareAppActivity
import com.tencent.mmkv.MMKV
import app.session.RemoteConfigs
import com.telrenia.android.dailynews.databinding.ItemNewsDetailBinding
import app.ui.decoration.SectionDividerDecoration as NewsItemDecoration
import jp.wasabeef.glide.transformations.BlurTransformation
import kotlin.math.ceil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.newslist.ListClickEvent as ImageLoadType
import app.api.NetworkUtils.getNetworkType
import app.api.NetworkUtils as PhoneUtils
import report.NetworkTypeHelper
import toast.CustomToastStyle
import com.hjq.toast.Toaster
import android.view.Gravity
import tts.OverviewUtil
import com.telrenia.android.localnews.ui.settings.privacy.PrivacyTermsActivity
import policy.PrivacyType
import widget.TourioFaultExpression

/**
 * Holds the newsId of each item whose imgUrl load failed; both loaders then use orgImgUrl for it.
 * It is a plain HashSet written from Glide callbacks, and nothing here removes ids.
 */
val failedImageNewsIds = HashSet<Long>()

/**
 * Warms Glide's disk cache for url, but only on Wi-Fi; a null url does nothing. submit() is not
 * awaited, so the coroutine ends at once and load errors inside Glide never reach
 * exceptionHandler.
 */
fun preloadImage(url: String?) {
    url ?: return
    CoroutineScope(Dispatchers.IO + exceptionHandler).launch {
        val application = NewsApplication.INSTANCE
        if (getNetworkType(application) == PhoneUtils.TYPE_WIFI) {
            Glide.with(application)
                .downloadOnly()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(url)
                .submit()
        }
    }
}

/**
 * Inserts the privacy and terms strings into App_Welcome_Content and turns each into a link that
 * opens PrivacyTermsActivity with the matching PrivacyType. indexOf takes the first occurrence of
 * each string, and if either string is absent the text is shown without links.
 */
fun setWelcomePolicyText(view: TextView?, context: Context?) {
    if (context != null && view != null) {
        val privacy = context.getString(R.string.App_WelcomePrivatePolicy)
        val terms = context.getString(R.string.App_WelcomeTermsOfService)
        val content = context.getString(R.string.App_Welcome_Content, privacy, terms)
        val spannable = SpannableString(content)
        val privacyStart = content.indexOf(privacy)
        val termsStart = content.indexOf(terms)
        // ClickableSpan taps are only delivered with this movement method; it is set even when no
        // span is added.
        view.movementMethod = LinkMovementMethod.getInstance()
        if (privacyStart >= 0 && termsStart >= 0) {
            spannable.setSpan(
                getClickableSpan(context) { PrivacyTermsActivity.start(context, PrivacyType.PRIVACY) },
                privacyStart,
                privacy.length + privacyStart,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannable.setSpan(
                getClickableSpan(context) { PrivacyTermsActivity.start(context, PrivacyType.TERMS) },
                termsStart,
                terms.length + termsStart,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            view.text = spannable
        } else {
            view.text = content
        }
    }
}

fun shareNews(context: Context?, news: News?) {
    if (context != null && news != null) {
        ShareAppActivity.start(context, news.id)
    }
}

/**
 * Any throwable, such as a not-found error for an unknown id, is only printed, and then no toast
 * appears.
 */
fun showToastRes(@StringRes msgRes: Int) {
    try {
        val currentApplication = NewsApplication.INSTANCE
        showToast(currentApplication.resources.getString(msgRes))
    } catch (throwable: Throwable) {
        throwable.printStackTrace()
    }
}

fun showToast(message: CharSequence) {
    // initialise the toast library only if it has not been set up yet
    if (!Toaster.isInit()) {
        Toaster.init(NewsApplication.INSTANCE, CustomToastStyle())
    }
    // Style and gravity are reapplied on every call, so any other Toaster style or position is
    // overwritten before each toast; 70 dp is 192 px at density 2.75.
    Toaster.setStyle(CustomToastStyle())
    val bottomDistance = 70.dipToPx().toInt()
    Toaster.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, bottomDistance)
    Toaster.show(message)
}

/**
 * Day or undefined night mode turns WebView darkening off, and night mode turns it on. Algorithmic
 * darkening is preferred and force dark is the fallback. If the feature call throws, force dark is
 * tried directly, and a second failure is only printed. When neither feature is supported nothing
 * changes.
 */
fun applyWebDarkMode(activity: FragmentActivity, webView: WebView?) {
    if (webView == null) return
    // Masking keeps only the night bits, so other uiMode flags do not affect the branch.
    when (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
        Configuration.UI_MODE_NIGHT_NO, Configuration.UI_MODE_NIGHT_UNDEFINED -> {
            try {
                if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.settings, false)
                } else if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                    WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_OFF)
                }
            } catch (throwable: Throwable) {
                try {
                    WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_OFF)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }

        Configuration.UI_MODE_NIGHT_YES -> {
            try {
                if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.settings, true)
                } else if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                    WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_ON)
                }
            } catch (throwable: Throwable) {
                try {
                    WebSettingsCompat.setForceDark(webView.settings, WebSettingsCompat.FORCE_DARK_ON)
                } catch (throwable: Throwable) {
                    throwable.printStackTrace()
                }
            }
        }
    }
}

/**
 * Measures the whole text as one run with the view's paint, in pixels, ignoring line wrapping,
 * padding and compound drawables.
 */
fun TextView.measureTextWidth(): Float {
    val text: String = this.text.toString()
    val paint = this.paint
    return paint.measureText(text)
}

/**
 * Posting defers the scroll until work already queued on the UI thread has run, such as a layout
 * after new adapter data.
 */
fun RecyclerView.postScrollTo(position: Int) {
    this.post { scrollToPosition(position) }
}

/**
 * Appends each element of otherList that isSame pairs with nothing already in this collection. The
 * check uses the collection as it was before the call, so two matching elements inside otherList
 * are both added.
 */
fun <T> MutableCollection<T>.addAllMissing(
    otherList: List<T>,
    isSame: (T, T) -> Boolean
) {
    val toAdd = otherList.filter { element ->
        this.none { existingElement ->
            isSame(element, existingElement)
        }
    }
    this.addAll(toAdd)
}

/**
 * Keeps the elements that isSame pairs with nothing in otherList, then clears the collection and
 * refills it with them, which preserves list order. An empty otherList keeps everything.
 */
fun <T> MutableCollection<T>.removeAllMatching(
    otherList: List<T>,
    isSame: (T, T) -> Boolean
) {
    val filteredList = this.filterNot { listItem ->
        otherList.any { checkItem ->
            isSame(listItem, checkItem)
        }
    }

    this.clear()
    this.addAll(filteredList)
}

/**
 * Reads the DAY_NIGHT_MODE flag from the default MMKV store: true forces night and false forces
 * day, with no follow-system option. The mode is set only when it differs. This shares
 * isDebounced's timer, so a call within 300 ms of another accepted call is dropped, and an
 * accepted call here also blocks isDebounced callers for 300 ms.
 */
fun applyDayNightMode() {
    if (isDebounced()) {
        return
    }
    var dayNightMode = false
    // If reading MMKV throws, the flag stays false and day mode is applied.
    try {
        dayNightMode = MMKV.defaultMMKV().decodeBool("DAY_NIGHT_MODE", false)
    } catch (e: Exception) {
        e.toString()
    }
    try {
        val currentMode = AppCompatDelegate.getDefaultNightMode()
        if (dayNightMode) {
            if (currentMode != AppCompatDelegate.MODE_NIGHT_YES) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
        } else {
            if (currentMode != AppCompatDelegate.MODE_NIGHT_NO) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Returns the size in pixels including system bars: on API 30+ the current window's bounds,
 * earlier the display's real size. A missing window manager or display gives (0, 0), and any
 * exception gives 1080 x 1920.
 */
fun Context.getScreenSize(): Point {
    val size = Point()
    try {
        val windowManager =
            ContextCompat.getSystemService(this, WindowManager::class.java) ?: return size
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = windowManager.currentWindowMetrics.bounds
            size.x = bounds.width()
            size.y = bounds.height()
        } else {
            windowManager.defaultDisplay?.getRealSize(size)
        }
    } catch (e: Exception) {
        size.x = 1080
        size.y = 1920
    }
    return size
}

/**
 * Reads SwipeRefreshLayout's private mCircleView by reflection. A missing field or denied access
 * yields false, while other exceptions propagate to the caller.
 */
fun SwipeRefreshLayout.isRefreshIndicatorVisible(): Boolean {
    var isVisible = false
    try {
        val field = SwipeRefreshLayout::class.java.getDeclaredField("mCircleView")
        field.isAccessible = true
        val refreshIndicator = field.get(this) as View
        isVisible = refreshIndicator.visibility == View.VISIBLE
    } catch (e: NoSuchFieldException) {
        e.printStackTrace()
    } catch (e: IllegalAccessException) {
        e.printStackTrace()
    }
    return isVisible
}

private var lastDebounceTime = 0L

/**
 * Returns true, meaning "drop this call", when the last accepted call was 1 to 299 ms ago;
 * otherwise it records now as the accepted time. For example, if a call is accepted at t=1000, a
 * call at 1200 is dropped and one at 1350 is accepted, because dropped calls do not move the
 * timer. A 0 ms gap or a clock going backwards counts as accepted.
 */
fun isDebounced(): Boolean {
    val time = System.currentTimeMillis()
    val interval = time - lastDebounceTime
    if (interval in 1 until 300) {
        return true
    }
    lastDebounceTime = time
    return false
}

private var lastDebounceShortTime = 0L

/**
 * Works like isDebounced but has its own timer and drops gaps of 1 to 100 ms, both ends included.
 */
fun isDebouncedShort(): Boolean {
    val time = System.currentTimeMillis()
    val interval = time - lastDebounceShortTime
    if (interval in 1..100) {
        return true
    }
    lastDebounceShortTime = time
    return false
}

/**
 * Without a focused view nothing happens. HIDE_NOT_ALWAYS leaves a keyboard that was shown with
 * SHOW_FORCED.
 */
fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    val currentFocusedView = currentFocus ?: return
    imm.hideSoftInputFromWindow(currentFocusedView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun setStatusBarColor(
    activity: FragmentActivity,
    @ColorInt color: Int
) {
    // statusBarColor is only drawn when translucent status is cleared and the window draws system
    // bar backgrounds.
    val window: Window = activity.window
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.statusBarColor = color
}

/**
 * Reloads orgImgUrl into imageView through FailImageRequestListener, so its timing joins any
 * failure time stored under this news id. The request is built on IO, but into() runs on Main
 * because Glide requires the main thread there. Nothing happens if the scope is inactive or an
 * argument is null.
 */
fun loadFail(news: News?, imageView: ImageView?, lifecycleScope: LifecycleCoroutineScope) {
    news ?: return
    imageView ?: return
    if (lifecycleScope.isActive) {
        lifecycleScope.launch(Dispatchers.IO) {
            val startTime = System.currentTimeMillis()
            val builder = Glide.with(imageView.context)
                .load(news.orgImgUrl)
                .listener(FailImageRequestListener(startTime, news))
            builder.placeholder(TourioFaultExpression(imageView.context))
            val request = builder.centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
            withContext(Dispatchers.Main) {
                request.into(imageView)
            }
        }
    }
}

/**
 * Loads an unblurred cover and sets the corner badge (video icon, audio icon, or hidden). An empty
 * orgImgUrl shows the fault placeholder without loading anything. Otherwise imgUrl is used unless
 * it is empty or its newsId has already failed, and orgImgUrl is used if so. Any throwable is
 * swallowed.
 */
fun loadNewsImageSimple(
    imageView: ImageView?,
    ivVideoFlag: ImageView?,
    news: News?,
    onFailLoadImage: ((View, Any, ImageLoadType) -> Unit)?
) {
    imageView ?: return
    news ?: return
    try {
        if (news.isVideoNews) {
            ivVideoFlag?.visibility = View.VISIBLE
            ivVideoFlag?.setImageResource(R.drawable.icon_video)
        } else if (news.isVoiceNews) {
            ivVideoFlag?.visibility = View.VISIBLE
            ivVideoFlag?.setImageResource(R.drawable.ic_audio_frequency_list)
        } else {
            ivVideoFlag?.visibility = View.GONE
        }

        if (news.orgImgUrl.isEmpty()) {
            imageView.setImageDrawable(TourioFaultExpression(imageView.context))
        } else {
            val loadUrlUseImageUrl: Boolean
            // For example, if imgUrl is set and the id is not in the set, imgUrl loads; if it
            // fails, the id is added and the next bind goes straight to orgImgUrl.
            val loadImageUrl = if (news.imgUrl.isNotEmpty() && !failedImageNewsIds.contains(news.newsId)) {
                loadUrlUseImageUrl = true;
                news.imgUrl
            } else{
                loadUrlUseImageUrl = false;
                news.orgImgUrl
            }
            val startTime = System.currentTimeMillis()

            Glide.with(imageView.context)
                .load(loadImageUrl)
                .placeholder(TourioFaultExpression(imageView.context))
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .addListener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // loadTime 0 means no stored failure time is merged or removed.
                        recordImageLoadTime(
                            startTime,
                            false, 0L,
                            "common",
                            true
                        )
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (loadUrlUseImageUrl) {
                            failedImageNewsIds.add(news.newsId)
                        }

                        // The key exists once a first failure has stored its time, so only that
                        // failure records and calls onFailLoadImage. The set is keyed by newsId,
                        // while this key uses id.
                        if (!NewsApplication.timestamps.containsKey("common_" + news.id)) {
                            recordImageLoadTime(
                                startTime,
                                true, news.id,
                                "common",
                                true
                            )
                            onFailLoadImage?.invoke(imageView, news, ImageLoadType.LOAD_CACHE_IMAGE)
                        }
                        // Returning true stops Glide from setting an error drawable, so the
                        // placeholder stays in the view.
                        return true
                    }
                })
                .into(imageView)
        }
    } catch (t: Throwable) {
        // image loading errors are ignored
        return
    }
}

/**
 * Chooses the cover style from coverImageSize. Without a videoFlag view it delegates straight to
 * loadNewsImageSimple. When the size is null or wider than tall, it hides videoFlag and delegates.
 * When x <= y, imageView gets a blurred copy and, after that succeeds, videoFlag shows the same
 * URL unblurred. For example, 600 x 800 or 600 x 600 takes the blurred path, while 800 x 600 takes
 * the simple one.
 */
fun loadNewsImage(
    imageView: ImageView?,
    videoFlag: ImageView?,
    ivVideoFlag: ImageView?,
    news: News?,
    onFailLoadImage: ((View, Any, ImageLoadType) -> Unit)?
) {
    imageView ?: return
    news ?: return
    try {
        if (videoFlag == null) {
            loadNewsImageSimple(imageView, ivVideoFlag, news, onFailLoadImage)
            return
        }
        val imgSizeObject = news.coverImageSize
        if (imgSizeObject != null && imgSizeObject.x <= imgSizeObject.y) {
            if (news.isVideoNews) {
                ivVideoFlag?.visibility = View.VISIBLE
                ivVideoFlag?.setImageResource(R.drawable.icon_video)
            } else if (news.isVoiceNews) {
                ivVideoFlag?.visibility = View.VISIBLE
                ivVideoFlag?.setImageResource(R.drawable.ic_audio_frequency_list)
            } else {
                ivVideoFlag?.visibility = View.GONE
            }

            if (news.orgImgUrl.isEmpty()) {
                imageView.setImageDrawable(TourioFaultExpression(imageView.context))
            } else {
                var loadUrlUseImageUrl = false
                val loadImageUrl =
                    if (news.imgUrl.isNotEmpty() && !failedImageNewsIds.contains(news.newsId)) {
                        loadUrlUseImageUrl = true
                        news.imgUrl
                    } else {
                        news.orgImgUrl
                    }
                val startTime = System.currentTimeMillis()

                // tall images: a blurred copy fills the background, the sharp image goes on top
                Glide.with(imageView.context)
                    .load(loadImageUrl)
                    .placeholder(TourioFaultExpression(imageView.context))
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                    .addListener(object : RequestListener<Drawable> {

                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>,
                            isFirstResource: Boolean
                        ): Boolean {
                            if (loadUrlUseImageUrl) {
                                failedImageNewsIds.add(news.newsId)
                            }

                            if (!NewsApplication.timestamps.containsKey("common_" + news.id)) {
                                recordImageLoadTime(
                                    startTime,
                                    true, news.id,
                                    "common",
                                    true
                                )
                                onFailLoadImage?.invoke(imageView, news, ImageLoadType.LOAD_CACHE_IMAGE)
                            }
                            return true
                        }

                        override fun onResourceReady(
                            resource: Drawable,
                            model: Any,
                            target: Target<Drawable>?,
                            dataSource: DataSource,
                            isFirstResource: Boolean
                        ): Boolean {
                            recordImageLoadTime(
                                startTime,
                                false, 0L,
                                "common",
                                true
                            )
                            // The sharp copy starts only after the blurred one succeeds, so on
                            // failure videoFlag's visibility is left as it was; this second
                            // request is neither timed nor given a placeholder.
                            if (videoFlag != null) {
                                videoFlag.visibility = View.VISIBLE
                                Glide.with(imageView.context).load(loadImageUrl).into(videoFlag)
                            }
                            // Returning false lets Glide set the blurred drawable into imageView.
                            return false
                        }
                    })
                    .into(imageView)
            }
        } else {
            videoFlag.visibility = View.GONE
            loadNewsImageSimple(imageView, ivVideoFlag, news, onFailLoadImage)
        }
    } catch (t: Throwable) {
        // image loading errors are ignored
        return
    }
}

/**
 * Sets a detail item's image area by contentType. Type 1 hides it, and types 2, 3 and 5 load the
 * cover through loadNewsImage. Types 4 and 6 show a fixed video or audio look without loading a
 * URL, and image mode 2 hides the area for them. Any other type leaves the views as they are.
 */
fun bindNewsImage(
    news: News?,
    binding: ItemNewsDetailBinding?,
    onFailLoadImage: (View, Any, ImageLoadType) -> Unit
) {
    news ?: return
    binding ?: return
    val reminderModel = NewsApplication.getImageMode()
    when (news.contentType) {
        1 -> {
            binding.newsImageView.visibility = View.GONE
            binding.imgVideo.visibility = View.GONE
            return
        }

        2,
        3,
        5 -> {
            binding.newsImageView.visibility = View.VISIBLE
            loadNewsImage(
                binding.ivNewsImage,
                binding.ivNewsImageTop,
                binding.imgVideo,
                news,
                onFailLoadImage,
            )
        }

        4 -> {
            if (reminderModel == 2) {
                binding.newsImageView.visibility = View.GONE
                return
            }
            binding.newsImageView.visibility = View.VISIBLE
            binding.imgVideo.visibility = View.VISIBLE
            binding.ivNewsImage.setImageDrawable(
                TourioFaultExpression(binding.newsImageView.context)
            )
            binding.imgVideo.setImageResource(R.drawable.icon_video)
        }

        6 -> {
            if (reminderModel == 2) {
                binding.newsImageView.visibility = View.GONE
                return
            }
            binding.newsImageView.visibility = View.VISIBLE
            binding.imgVideo.visibility = View.VISIBLE
            binding.ivNewsImage.setImageResource(R.drawable.hear_background)
            binding.imgVideo.setImageResource(R.drawable.ic_audio_frequency_list)
        }

        else -> {

        }
    }
}

/**
 * Counts one load in NewsApplication.imageLoadBeans under place, a seconds bucket, the network
 * type name, "Wifi" or "Other", and the flag false. A non-zero loadTime adds the time stored under
 * from_loadTime and removes that entry. Nothing happens while the remote switch is off.
 */
fun recordImageLoadUpEvent(startTime: Long, loadTime: Long, from: String, coverImage: Boolean) {
    if (RemoteConfigs.isLoadPictureDataEnabled()) {
        val place = if (coverImage) {
            "CoverPicture"
        } else {
            "DetailsPicture"
        }

        val screenStatus = if (PhoneUtils.getNetworkType(NewsApplication.INSTANCE) == PhoneUtils.TYPE_WIFI) {
            "Wifi"
        } else {
            "Other"
        }

        val networkType = NetworkTypeHelper.getNetworkTypeName()

        var time = System.currentTimeMillis() - startTime
        if (loadTime != 0L) {
            val millis = NewsApplication.timestamps.get(from + "_" + loadTime) ?: 0L
            time += millis
            NewsApplication.timestamps.remove(from + "_" + loadTime)
        }

        // Time rounds up to whole seconds: 1 ms and 1000 ms both give "1", 1001 ms gives "2",
        // exactly 0 gives "0", and 9001 ms or more falls into "Morethan 10".
        val sec = ceil(time / 1000.0).toInt()
        val secStr = if (sec >= 10) {
            "Morethan 10"
        } else {
            sec.toString()
        }
        val list: MutableList<ImageLoadBean> = ArrayList()
        for (bean in NewsApplication.imageLoadBeans) {
            if (bean.isUpEventSame(place, secStr, networkType, false, screenStatus)) {
                list.add(bean)
            }
        }
        // Only the first matching bean is incremented; a new bean starts at count 1.
        if (list.isNotEmpty()) {
            list[0].count = list[0].count + 1
        } else {
            val newBean = ImageLoadBean(
                place, secStr, 1, networkType, false, screenStatus
            )
            NewsApplication.imageLoadBeans.add(newBean)
        }
    }
}

/**
 * Works as a two-phase timer keyed by from_loadTime. With downLoadStatus true it only stores the
 * elapsed ms, overwriting any earlier entry, and counts nothing. With false it merges and removes
 * the stored time for a non-zero loadTime, then counts as recordImageLoadUpEvent does but with the
 * flag true. For example, a failure after 1200 ms stores common_42 = 1200, and a success 800 ms
 * into the reload gives 2000 ms and bucket "2".
 */
fun recordImageLoadTime(
    startTime: Long,
    downLoadStatus: Boolean,
    loadTime: Long,
    from: String,
    coverImage: Boolean
) {
    if (!RemoteConfigs.isLoadPictureDataEnabled()) return

    val place = if (coverImage) {
        "CoverPicture"
    } else {
        "DetailsPicture"
    }

    val screenStatus = if (PhoneUtils.getNetworkType(NewsApplication.INSTANCE) == PhoneUtils.TYPE_WIFI) {
        "Wifi"
    } else {
        "Other"
    }

    val networkType = NetworkTypeHelper.getNetworkTypeName()

    val time = System.currentTimeMillis() - startTime

    if (downLoadStatus) {
        NewsApplication.timestamps[from + "_" + loadTime] = time
        return
    } else {
        var newTime = time
        if (loadTime != 0L) {
            val millis = NewsApplication.timestamps[from + "_" + loadTime] ?: 0L
            newTime += millis
            NewsApplication.timestamps.remove(from + "_" + loadTime)
        }

        val sec = ceil(newTime / 1000.0).toInt()
        val secStr = if (sec >= 10) {
            "Morethan 10"
        } else {
            sec.toString()
        }
        val list: MutableList<ImageLoadBean> = ArrayList()
        for (bean in NewsApplication.imageLoadBeans) {

            if (bean.isUpEventSame(place, secStr, networkType, true, screenStatus)) {
                list.add(bean)
            }
        }

        if (list.isNotEmpty()) {
            list[0].count = list[0].count + 1
        } else {
            val newBean = ImageLoadBean(
                place, secStr, 1, networkType, true, screenStatus
            )
            NewsApplication.imageLoadBeans.add(newBean)
        }
    }
}

/**
 * Delivers one value and then removes the wrapper. A value LiveData already holds is delivered as
 * soon as owner is started. If owner is destroyed first, LiveData removes the wrapper without
 * calling observer.
 */
fun <T> LiveData<T>.observeOnce(
    owner: LifecycleOwner,
    observer: Observer<T>,
) {
    this.observe(owner, object : Observer<T> {
        override fun onChanged(value: T) {
            observer.onChanged(value)
            // this is the wrapper, not the caller's observer.
            this@observeOnce.removeObserver(this)
        }
    })
}

/**
 * Ignores clicks that arrive under 500 ms after the last accepted one. The time lives in this
 * closure, so each registration has its own timer, separate from isDebounced.
 */
fun View.setDebouncedClickListener(action: (View) -> Unit) {
    var lastClickTime = 0L
    setOnClickListener { view ->
        val now = System.currentTimeMillis()
        if (now - lastClickTime >= 500L) {
            lastClickTime = now
            action(view)
        }
    }
}

/**
 * -1 keeps the current layout animation. 1 uses layout_animation_alpha, while 0 and every other
 * value use layout_animation_from_bottom; the chosen animation plays on the next layout.
 */
fun setLayoutAnimationType(viewGroup: ViewGroup, type: Int) {
    if (type == -1) {
        return
    }
    val context = viewGroup.context
    val controller = when (type) {
        1 -> {
            AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_alpha);
        }

        0 -> {
            AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);
        }

        else -> {
            AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_bottom);
        }
    };
    viewGroup.layoutAnimation = controller
    viewGroup.scheduleLayoutAnimation()
}

/**
 * Copy is replaced only after Select All: it then puts the title, a newline and the whole news
 * body on the clipboard. Copy without a prior Select All returns false, so the TextView runs its
 * own copy. A null news or TTS mode keeps the default menu.
 */
fun TextView.enableCopyActionMode(news: News?) {
    news ?: return
    if (OverviewUtil.isTtsModel(this.context)) return
    // This flag is reset in onDestroyActionMode, so Select All and then Copy must happen in one
    // selection session.
    var copyPressed = false
    val callback: ActionMode.Callback = object : ActionMode.Callback {
        override fun onCreateActionMode(mode: ActionMode?, menu: Menu?): Boolean {

            return true
        }

        override fun onPrepareActionMode(
            mode: ActionMode?,
            menu: Menu?
        ): Boolean = true

        override fun onActionItemClicked(
            mode: ActionMode?,
            item: MenuItem?
        ): Boolean {
            var handle = false
            when (item?.itemId) {
                android.R.id.copy -> {
                    if (copyPressed) {
                        var dstContent: String
                        // The body comes from NewsContentHelper when fillFullContent is true,
                        // otherwise from the post or election content for Post and Discuss items,
                        // otherwise from content.
                        if (news.fillFullContent()) {
                            val result = NewsContentHelper.getFullContent(news)
                            dstContent = news.title + "\n" + result

                        } else {
                            if (news.objType == ObjTypeEnum.Post.type) {
                                dstContent = news.title + '\n' + news.realPostContent?.content;
                            } else if (news.objType == ObjTypeEnum.Discuss.type) {
                                dstContent = news.title + '\n' + news.realElectionContent?.content
                            } else {
                                dstContent = news.title + "\n" + news.content
                            }
                        }


                        try {
                            val textView = this@enableCopyActionMode
                            val clipboard = textView.context.getSystemService(
                                Context.CLIPBOARD_SERVICE
                            ) as ClipboardManager
                            val clip = ClipData.newPlainText(textView.context.toString(), dstContent)
                            clipboard.setPrimaryClip(clip)
                            mode?.finish()
                            textView.clearFocus()
                            handle = true
                        } catch (e: Exception) {
                            e.printStackTrace()
                            FirebaseCrashlytics.getInstance().log("setPrimaryClip crash")
                            FirebaseCrashlytics.getInstance().recordException(e)
                        }
                    }
                }

                android.R.id.selectAll -> copyPressed = true

                else -> {
                    handle = false
                }
            }
            return handle
        }

        override fun onDestroyActionMode(mode: ActionMode?) {
            copyPressed = false
        }
    }
    this.customSelectionActionModeCallback = callback
}

/**
 * Uses system display metrics, not a context's; 16 dp at density 3.0 is 48 px.
 */
fun Number.dipToPx(): Float {
    val metrics = Resources.getSystem().displayMetrics
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        metrics
    )
}

/**
 * Unlike dipToPx, the SP unit also applies the system font scale.
 */
fun Number.spToPx(): Float {
    val metrics = Resources.getSystem().displayMetrics
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_SP,
        this.toFloat(),
        metrics
    )
}

/**
 * Each level adds 2 sp from level 1: with base 16, level 1 gives 16 sp, level 3 gives 20 sp and
 * level 0 gives 14 sp.
 */
fun TextView.setFontSizeLevel(level: Int, baseSize: Int) {
    setTextSize(TypedValue.COMPLEX_UNIT_SP, ((level - 1) * 2 + baseSize).toFloat())
}

/**
 * This is built once from the first context passed in and then returned as is, even after theme or
 * screen changes.
 */
var placeholderDrawable: LayerDrawable? = null

/**
 * Builds a rounded c1_1 background with the loading icon inset into a box that is screen width
 * minus 32 dp wide and width / 1.7826 high, leaving 80 dp for the icon. For example, a 1080 px
 * screen at density 2.75 gives a width of 992, a height of about 556.5, top and bottom insets of
 * 168 and side insets of 386.
 */
fun getPlaceholderDrawable(context: Context?): LayerDrawable? {
    context ?: return null;

    placeholderDrawable?.let { return placeholderDrawable!! }

    val loadingDrawable = ContextCompat.getDrawable(context, R.drawable.icon_picture_loading)
    val screenWidth = context.getScreenSize().x - 16.dipToPx() * 2
    val backgroundDrawable = GradientDrawable().apply {
        setColor(ContextCompat.getColor(context, R.color.c1_1))
        cornerRadius = 4.dipToPx()
    }

    // Returning here leaves nothing cached, so the next call tries again.
    loadingDrawable ?: return null

    val topAndBottom = (screenWidth / 1.7826f - 80.dipToPx()) / 2

    val left = (screenWidth - 80.dipToPx()) / 2;

    val layerDrawable = LayerDrawable(arrayOf(backgroundDrawable, loadingDrawable))

    layerDrawable.setLayerInset(
        1,
        left.toInt(),
        topAndBottom.toInt(),
        left.toInt(),
        topAndBottom.toInt()
    )

    placeholderDrawable = layerDrawable
    return placeholderDrawable
}

var smallPlaceholderDrawable: LayerDrawable? = null

/**
 * Image mode 1 gets a small placeholder: a 2 dp rounded background with the small icon inset 30 dp
 * on each side, so it sits in a 90 dp square with 30 dp left for the icon. Other modes use the
 * large placeholder. A missing icon returns null and caches nothing.
 */
fun getSmallPlaceholderDrawable(context: Context?): LayerDrawable? {
    context ?: return null;

    return if (NewsApplication.getImageMode() == 1) {
        smallPlaceholderDrawable ?: run {
            var layerDrawable: LayerDrawable? = null
            val loadingDrawable =
                ContextCompat.getDrawable(context, R.drawable.icon_picture_loading_small)
            val imageSize = 90.dipToPx()
            val backgroundDrawable = GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.c1_1))
                cornerRadius = 2.dipToPx()
            }
            if (loadingDrawable != null) {
                val topLeftOffset = (imageSize - 30.dipToPx()) / 2
                val rightBottomOffset = (imageSize - 30.dipToPx()) / 2
                layerDrawable =
                    LayerDrawable(arrayOf(backgroundDrawable, loadingDrawable)).apply {
                        setLayerInset(
                            1,
                            rightBottomOffset.toInt(),
                            topLeftOffset.toInt(),
                            rightBottomOffset.toInt(),
                            topLeftOffset.toInt()
                        )
                    }
                smallPlaceholderDrawable = layerDrawable
            }
            layerDrawable
        }
    } else {
        getPlaceholderDrawable(context)
    }
}

/**
 * Scales the bitmap to screen width minus 32 dp, keeping its aspect ratio and without filtering.
 * For example, 400 x 300 on a 1080 px screen at density 2.75 becomes 992 x 744. An empty bitmap or
 * zero target size returns null.
 */
fun createScaledBitmapDrawable(imageView: ImageView, resource: Bitmap): BitmapDrawable? {
    val bitmapWidth = resource.width
    val bitmapHeight = resource.height

    return if (bitmapHeight > 0 && bitmapWidth > 0) {
        val ratio = resource.height.toFloat() / resource.width
        val drawableWidth = imageView.context.getScreenSize().x - 16.dipToPx() * 2f
        val drawableHeight = (ratio * drawableWidth).toInt()

        if (drawableWidth == 0f || drawableHeight == 0) {
            null
        } else {
            val scaledBitmap = Bitmap.createScaledBitmap(
                resource,
                drawableWidth.toInt(),
                drawableHeight,
                false
            )
            BitmapDrawable(imageView.context.resources, scaledBitmap)
        }
    } else {
        null
    }
}

/**
 * Builds a linear 700 ms fade of the background from c5_6 to c1 that the caller must start. ofArgb
 * blends the channels rather than the raw ints. With a null item the colors come from the
 * application and the animator has no target.
 */
fun createColorFadeAnimator(item: View?): ObjectAnimator {
    val context = item?.context ?: NewsApplication.INSTANCE
    val fromColor = ContextCompat.getColor(context, R.color.c5_6)
    val toColor = ContextCompat.getColor(context, R.color.c1)
    val colorAnimator = ObjectAnimator.ofArgb(item, "backgroundColor", fromColor, toColor)
    colorAnimator.interpolator = LinearInterpolator()
    colorAnimator.duration = 700L
    return colorAnimator
}

/**
 * Draws the link in t6 with an underline, reading the color from the given context on every draw.
 */
fun getClickableSpan(context: Context, onTextClick: (View) -> Unit): ClickableSpan {
    return object : ClickableSpan() {
        override fun onClick(widget: View) {
            onTextClick(widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = ContextCompat.getColor(context, R.color.t6)
            ds.isUnderlineText = true
        }
    }
}

/**
 * Returns ic_switch_location tinted with colorResId. If tinting throws, the icon is loaded again
 * untinted, or null if that also throws.
 */
fun Context.getTintedIcon(@ColorRes colorResId: Int): Drawable? {
    val color: Int = ContextCompat.getColor(this, colorResId)
    var tintedDrawable: Drawable? = null
    try {
        tintedDrawable = AppCompatResources.getDrawable(this, R.drawable.ic_switch_location)
        if (tintedDrawable != null) {
            androidx.core.graphics.drawable.DrawableCompat.setTint(tintedDrawable, color)
        }
    } catch (e: Throwable) {
        e.printStackTrace()
        tintedDrawable = try {
            AppCompatResources.getDrawable(this, R.drawable.ic_switch_location)
        } catch (e: Throwable) {
            null
        }
    }
    return tintedDrawable
}

/**
 * Drops the alpha byte; for example, 0x80FF0000 gives "#FF0000" in six uppercase digits.
 */
fun Context.colorToHex(@ColorRes colorResId: Int): String {
    val color = ContextCompat.getColor(this, colorResId)
    return String.format("#%06X", 0xFFFFFF and color)
}

/**
 * Image mode 0 gives 6 dp c1_1 dividers across the full width. Every other mode gives 1 dp c3
 * dividers inset 16 dp at each end. Per position, the adapter's current item decides whether a
 * divider is drawn, true when the item is null, and whether it is full width, false when null.
 */
fun createNewsItemDecoration(
    context: Context,
    commonNewsAdapter: CommonNewsAdapter
): NewsItemDecoration {
    val reminderModel = NewsApplication.getImageMode()
    val normalDividerColor =
        if (reminderModel != 0) {
            ContextCompat.getColor(context, R.color.c3)
        } else {
            ContextCompat.getColor(context, R.color.c1_1)
        }
    val normalDividerHeight =
        if (reminderModel != 0) {
            1.dipToPx()
        } else {
            6.dipToPx()
        }
    val decoration = NewsItemDecoration(context, normalDividerHeight.toInt(), normalDividerColor)
    decoration.edgeColor = ContextCompat.getColor(context, R.color.c1)
    if (reminderModel != 0) {
        decoration.startInset = 16f.dipToPx().toInt()
        decoration.endInset = 16f.dipToPx().toInt()
    }

    decoration.dividerFilter = object : NewsItemDecoration.FullWidthDividerPredicate {
        override fun shouldDivide(position: Int): Boolean {
            // currentList is indexed directly, so position must lie within the adapter's current
            // list.
            return commonNewsAdapter.currentList[position]?.checkDrawDivider() ?: true
        }

        override fun isFullWidth(position: Int): Boolean {
            return commonNewsAdapter.currentList[position]?.checkSpecialDivider() ?: false
        }

    }
    return decoration
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}
