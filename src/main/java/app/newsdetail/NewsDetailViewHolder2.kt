/*
 * Binds a news detail item's first paragraph and its media into a RecyclerView holder.
 * updateStatus takes paragraph status strings and changes the more-action, the loading state and
 * the text. bindMedia loads the cover through loadCoverImage, which builds a Glide request with a
 * placeholder from createLoadingDrawable and sends the result to ImageLoadTarget. Video that is
 * not from YouTube plays in the shared webView, which is moved into the media container. The
 * videoLoaded flag limits later bindMedia calls to autoplay, and failedImageNewsIds records news
 * whose original image failed so that later loads use imgUrl.
 */
package app.newsdetail

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.news.util.createScaledBitmapDrawable
import app.news.util.dipToPx
import app.news.util.enableCopyActionMode
import app.news.util.failedImageNewsIds
import app.news.util.getScreenSize
import app.news.util.getSmallPlaceholderDrawable
import app.news.util.recordImageLoadTime
import app.newslist.ListClickEvent
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.widget.webview.video.NewsWebView
import com.telrenia.android.dailynews.databinding.NewsDetailBinding

/**
 * The optional webView can be taken from its current parent and re-added under flyMediaContainer.
 * The two callbacks report clicks and image failures back to the caller.
 */
class NewsDetailViewHolder2(
    val activity: FragmentActivity,
    val binding: NewsDetailBinding,
    val onClickListener: (View, Any, ListClickEvent) -> Unit,
    val onImageLoadFailed: (View, Any, ListClickEvent) -> Unit,
    val contentView: View?,
    var webView: NewsWebView?
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Starts empty and is set from the news only when bindFirstParagraph runs.
     */
    var linkUrl: String = ""

    /**
     * Set once the webView has been attached and given the video URL. After that, bindMedia only
     * re-sends the autoplay script.
     */
    var videoLoaded = false
    /**
     * Copied in by updateStatus. When true, bindMedia shows the cover even in landscape
     * orientation.
     */
    var loadMediaOverData = false

    /**
     * Stores loadMediaOverData before the switch, so it is kept for every status. A status string
     * that matches no branch changes nothing else.
     */
    fun updateStatus(paragraph: ParagraphModel.FirstParagraph, loadMediaOverData: Boolean) {
        this.loadMediaOverData = loadMediaOverData
        when (paragraph.status) {
            "full_is_loaded" -> {
                // The full text is in, so the more-action is hidden, the text is rebound and the
                // line limit is lifted so no line is cut.
                binding.actionMore.isVisible = false
                bindFirstParagraph(paragraph)
                binding.newsContent.setMaxLines(Int.MAX_VALUE)
                binding.actions.bindSource(paragraph.news)
            }
            "change_follow" -> {
                // Only the follow button is refreshed, and the text and media are left as they
                // are.
                binding.actions.bindFollowButton(paragraph.news)
            }
            "read_source" -> {
                binding.actionMore.isVisible = false
            }
            "loading_full" -> {
                // The loading text and animation take the place of the expand icon while the full
                // content is fetched.
                binding.actionMore.isVisible = true
                binding.loadingText.setText(activity.getString(R.string.App_Full_Content_Loading))
                binding.lottieView.isVisible = true
                binding.expandIcon.isVisible = false
            }
            "status_compliance" -> {
                binding.actionMore.isVisible = false
                val text = paragraph.paragraph
                // Drops the last three characters and adds an ellipsis, so "Hello world" becomes
                // "Hello wo...". Text of three characters or fewer is shown unchanged.
                val finalText = if (text.length > 3) {
                    text.subSequence(0, text.length - 3).toString() + "..."
                } else {
                    text
                }
                binding.newsContent.text = finalText
            }
        }
    }

    /**
     * Sets linkUrl and the paragraph text. Only for news where isAiNews is true and
     * newsSourceTitle is non-empty, it also shows a photo credit line with the source underlined.
     */
    fun bindFirstParagraph(paragraph: ParagraphModel.FirstParagraph) {
        val news = paragraph.news
        linkUrl = paragraph.news.linkUrl
        // TextUtils.isEmpty is true for null as well as "", and in both cases the text view is
        // hidden.
        if (TextUtils.isEmpty(paragraph.paragraph)) {
            binding.newsContent.isVisible = false
        } else {
            binding.newsContent.isVisible = true
            binding.newsContent.text = paragraph.paragraph
            binding.newsContent.enableCopyActionMode(news)
        }
        if (!news.isAiNews() || TextUtils.isEmpty(news.newsSourceTitle)) {
            binding.imageSource.isVisible = false
        } else {
            binding.imageSource.isVisible = true
            // Cannot be null here, because the isEmpty check above returned false.
            val source = news.newsSourceTitle!!
            val photoBySourceText = activity.getString(R.string.App_photoby, source)
            val spannableString = SpannableString(photoBySourceText)
            // The source's position comes from the formatted resource string. When it is not
            // found, imageSource.text is left unchanged.
            val sourceIndex = photoBySourceText.indexOf(source)
            if (sourceIndex != -1) {
                spannableString.setSpan(
                    UnderlineSpan(),
                    sourceIndex,
                    sourceIndex + source.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                binding.imageSource.text = spannableString
            }
        }
    }

    /**
     * When invoked, asks the actions view to load its ad again.
     */
    val reloadAction: () -> Unit = {
        binding.actions.loadAd()
    }


    // Sizes the media container to the cover's aspect ratio and centers the loading icon on a rounded background
    fun createLoadingDrawable(
        context: Context?,
        coverWidth: Int,
        coverHeight: Int
    ): LayerDrawable? {
        context?.let {
            // A zero size gives null. loadCoverImage then falls back to the big_news_loading
            // placeholder.
            if (coverHeight == 0 || coverWidth == 0) {
                return null
            }
            val loadingDrawable = ContextCompat.getDrawable(context, R.drawable.icon_picture_loading)
            // The available width is the screen width less twice the 16.dipToPx() value. For
            // example, with 1080 px and a value of 48, it is 1080 - 96 = 984.
            val screenWidth = context.getScreenSize().x.toFloat() - 16.dipToPx().toInt() * 2
            // Keeps the cover's aspect ratio: a 1600x900 cover at 984 wide gives (900/1600) * 984
            // = 553.
            val screenHeight = ((coverHeight.toFloat() / coverWidth.toFloat()) * screenWidth).toInt()
            // Side effect: the media container is resized to this height even though callers only
            // ask for a drawable.
            binding.flyMediaContainer.layoutParams.height = screenHeight
            val background = GradientDrawable().apply {
                setColor(ContextCompat.getColor(context, R.color.c1_1))
                cornerRadius = 4.dipToPx().toInt().toFloat()
            }
            if (loadingDrawable != null) {
                // The insets centre the icon layer as an 80.dipToPx() square. With a 984x553 box
                // and 240 for that square, the insets are 372 horizontally and 156 vertically.
                val horizontalInset = ((screenWidth - 80.dipToPx().toInt()) / 2f).toInt()
                val verticalInset = ((screenHeight - 80.dipToPx().toInt()) / 2f).toInt()
                return LayerDrawable(arrayOf(background, loadingDrawable)).apply {
                    setLayerInset(
                        1,
                        horizontalInset,
                        verticalInset,
                        horizontalInset,
                        verticalInset
                    )
                }
            }
        }
        // Reached when the context or the icon drawable is null.
        return null
    }

    /**
     * The first call binds the cover and any video. Once videoLoaded is true, every later call
     * only re-sends the autoplay script with news.videoId.
     */
    fun bindMedia(news: News) {
        if (!videoLoaded) {
            // Shows the image layer with its spinner and passes zero sizes. The placeholder is
            // therefore the small one when coverImageSize is null, and big_news_loading otherwise.
            if (news.isNotYoutubeVideoNews()) {
                binding.layoutImage.isVisible = true
                binding.layoutImage.bringToFront()
                val loading = binding.loading
                loading.isVisible = true
                loadCoverImage(
                    binding.coverImage,
                    0,
                    0,
                    news,
                    onImageLoadFailed
                )
            } else {
                if (news.hasCover()) {
                    // In landscape the cover container is hidden unless updateStatus set
                    // loadMediaOverData.
                    if (NewsApplication.INSTANCE.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && !loadMediaOverData) {
                        binding.flyMediaContainer.isVisible = false
                    } else {
                        binding.flyMediaContainer.isVisible = true
                        val coverImageSize = news.coverImageSize
                        val width = coverImageSize?.x ?: 0
                        val height = coverImageSize?.y ?: 0
                        loadCoverImage(
                            binding.coverImage,
                            width,
                            height,
                            news,
                            onImageLoadFailed
                        )
                    }
                } else {
                    binding.flyMediaContainer.isVisible = false
                }

                // On this path the spinner is hidden whether or not a cover was loaded.
                binding.loading.isVisible = false
            }
            if (news.isVideoNews()) {
                val source = news.videoId
                // This check ignores case. Matching URLs only show the play button and do not use
                // the webView.
                if (!news.videoId.contains(ignoreCase = true, other = "youtube")) {
                    binding.playYoutubeVideo.isVisible = false
                    // Always true at this point, because the outer branch already requires
                    // !videoLoaded.
                    if (!videoLoaded) {
                        webView?.setProgressListener(ImageReadyHandler(this, source))
                        try {
                            // A view can have only one parent and addView throws if it already has
                            // one, so the shared webView is detached first.
                            webView?.let { view ->
                                val vParent = view.parent
                                vParent?.let {
                                    val group = vParent as ViewGroup
                                    group.removeView(view)
                                }
                            }
                            binding.flyMediaContainer.addView(
                                webView,
                                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
                            )
                        } catch (e: Exception) {
                            // Errors while moving the view are only printed. videoLoaded is still
                            // set and the URL is still loaded.
                            e.printStackTrace()
                        }
                        videoLoaded = true
                        webView?.loadUrl(source)
                        binding.layoutImage.bringToFront()
                    }
                    autoPlayVideo(source)
                } else {
                    binding.playYoutubeVideo.isVisible = true
                }
            }
        } else {
            // The video is already loaded, so only autoplay is retried with the stored videoId.
            autoPlayVideo(news.videoId)
        }
    }

    /**
     * Returns quietly when the imageView or the news is null, and runCatching swallows any
     * exception thrown while the request is set up. An empty orgImgUrl hides the image even when
     * imgUrl has a value.
     */
    fun loadCoverImage(
        imageView: ShapeableImageView?,
        coverWidth: Int,
        coverHeight: Int,
        news: News?,
        onImageLoadFailed: ((View, Any, ListClickEvent) -> Unit)?
    ) {
        if (imageView == null) {
            return
        }
        val newsItem = news ?: return
        runCatching {
            if (TextUtils.isEmpty(newsItem.orgImgUrl)) {
                imageView.isVisible = false
            } else {
                imageView.isVisible = true
                val usingOriginal: Boolean
                val requestAddress =
                    if (newsItem.orgImgUrl.isNotEmpty() && !failedImageNewsIds.contains(newsItem.newsId)) {
                        usingOriginal = true
                        newsItem.orgImgUrl
                    } else {
                        usingOriginal = false
                        newsItem.imgUrl
                    }
                val startTime = System.currentTimeMillis()
                val application = NewsApplication.INSTANCE
                // The request uses the application context, so it is not tied to the activity's
                // lifecycle.
                val requestBuilder = Glide.with(application).asBitmap().load(requestAddress)
                val coverImageSize = newsItem.coverImageSize
                // A null cover size selects the small placeholder. Otherwise the sized loading
                // drawable is used, and big_news_loading when that drawable comes back null.
                val loadingDrawable =
                    if (coverImageSize == null) {
                        getSmallPlaceholderDrawable(imageView.context)
                    } else {
                        createLoadingDrawable(imageView.context, coverWidth, coverHeight)
                    }
                if (loadingDrawable == null) {
                    requestBuilder.placeholder(R.drawable.big_news_loading)
                } else {
                    requestBuilder.placeholder(loadingDrawable)
                }
                requestBuilder
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(
                        ImageLoadTarget(
                            newsItem,
                            imageView,
                            usingOriginal,
                            startTime,
                            onImageLoadFailed,
                            coverImageSize
                        )
                    )
            }
        }
    }

    /**
     * Glide target that applies the placeholder and the result itself. Video news gets plain
     * drawables, and all other news gets them wrapped in a RippleDrawable with a translucent20
     * ripple.
     */
    inner class ImageLoadTarget(
        private val news: News,
        private val imageView: ShapeableImageView,
        private val usingOriginal: Boolean,
        private val startTime: Long,
        private val onImageLoadFailed: ((View, Any, ListClickEvent) -> Unit)?,
        private val coverSize: Point?
    ) : com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
        override fun onLoadStarted(placeholder: Drawable?) {
            try {
                if (news.isVideoNews()) {
                    imageView.setImageDrawable(placeholder)
                } else {
                    val rippleDrawable =
                        RippleDrawable(
                            ColorStateList.valueOf(ContextCompat.getColor(imageView.context, R.color.translucent20)),
                            placeholder,
                            null
                        )
                    imageView.setImageDrawable(rippleDrawable)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onResourceReady(resource: Bitmap, transition: com.bumptech.glide.request.transition.Transition<in Bitmap>?) {
            // The load time is recorded as a success before the bitmap is used.
            recordImageLoadTime(startTime, false, 0L, "detail", true)
            try {
                // With a known cover size, the bitmap is scaled to the content width here.
                // Otherwise createScaledBitmapDrawable builds the drawable.
                val drawable = if (coverSize != null) {
                    createScaledDrawable(imageView, resource)
                } else {
                    createScaledBitmapDrawable(imageView, resource)
                }
                if (news.isVideoNews()) {
                    imageView.setImageDrawable(drawable)
                } else {
                    // A null drawable leaves the placeholder in place for non-video news, while
                    // for video news setImageDrawable(null) clears the image.
                    if (drawable != null) {
                        val rippleDrawable =
                            RippleDrawable(
                                ColorStateList.valueOf(ContextCompat.getColor(imageView.context, R.color.translucent20)),
                                drawable,
                                null
                            )
                        imageView.setImageDrawable(rippleDrawable)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Glide calls this when it releases the bitmap. The placeholder is swapped in so the view
         * stops drawing the released bitmap.
         */
        override fun onLoadCleared(placeholder: Drawable?) {
            try {
                imageView.setImageDrawable(placeholder)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Only a failed orgImgUrl adds the id, so the next loadCoverImage for that news requests
         * imgUrl. The caller is then notified with LOAD_CACHE_IMAGE.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            if (usingOriginal) {
                failedImageNewsIds.add(news.newsId)
            }
            recordImageLoadTime(startTime, true, news.id, "detail", true)
            onImageLoadFailed?.invoke(imageView, news, ListClickEvent.LOAD_CACHE_IMAGE)
        }
    }

    /**
     * Injects a script into the webView. If the URL contains lowercase "youtube", it clicks the
     * large play button. Otherwise it sets autoplay on the first video element. This check is
     * case-sensitive, unlike the one in bindMedia.
     */
    fun autoPlayVideo(videoUrl: String) {
        if (videoUrl.contains("youtube")) {
            try {
                webView?.loadUrl("javascript:(function() { document.getElementsByClassName('ytp-large-play-button ytp-button')[0].click() })()")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            try {
                webView?.loadUrl("javascript:(function() { var videoList = document.getElementsByTagName('video');videoList[0].setAttribute('autoplay', true) })()")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * screenHeight here holds the content width, which is the screen width less two 16.dipToPx()
     * margins. The height follows the bitmap's ratio, so a 1200x800 bitmap at 984 wide becomes
     * 984x656.
     */
    fun createScaledDrawable(imageView: ImageView, bitmap: Bitmap):BitmapDrawable? {
        val screenHeight = imageView.context.getScreenSize().x.toFloat() - 16.dipToPx().toInt() * 2
        val imageHeight =
            (screenHeight * (bitmap.height.toFloat() / bitmap.width.toFloat())).toInt()
        // Null when the width or the height is zero.
        val drawable: BitmapDrawable? = if (screenHeight == 0f || imageHeight == 0) {
            null
        } else {
            // Passing false turns off bilinear filtering while scaling.
            val scaledBitmap = Bitmap.createScaledBitmap(
                bitmap,
                screenHeight.toInt(),
                imageHeight,
                false
            )
            BitmapDrawable(
                NewsApplication.INSTANCE.resources,
                scaledBitmap
            )
        }
        return drawable
    }
}
