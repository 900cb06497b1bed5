/*
 * Fills one news list row from a News item: a related-news link, publish time, optional location,
 * cover images, title, a video or audio badge, title color by read state, like/share and comment
 * views, and row click handlers. With more than one cover on a non-media item, a row of two or
 * three images is built inside newsImages; otherwise loadNewsImage fills the single-image pair
 * newsImage and newsImageTop. bindNews sets everything and calls bindNewsState, which refreshes
 * only the state-driven parts. clearImages clears the Glide requests on the single-image views.
 */
package app.feed.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide as ImageLoader
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import app.news.util.Analytics
import app.news.util.dipToPx
import app.news.util.getScreenSize
import app.news.util.loadNewsImage
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import app.news.util.getPlaceholderDrawable
import app.news.util.getSmallPlaceholderDrawable
import com.bumptech.glide.Glide
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.relate.RelateNewsActivity
import java.util.ArrayList
import com.telrenia.android.dailynews.databinding.NewsItemViewBinding

/**
 * onClickLister gets comment-view clicks tagged CLICK_NEW_LIST_COMMENT; onFailLoadImage is passed
 * to loadNewsImage for a failed single-image load.
 */
open class NewsViewHolder2(val context: Context, val rootBinding: NewsItemViewBinding, val onClickLister: Function3<View, @ParameterName("news") Any, ListClickEvent, Unit>, val onFailLoadImage: Function3<View, @ParameterName("news") Any, ListClickEvent, Unit>) : RecyclerView.ViewHolder(rootBinding.root) {

    /**
     * Bound again from rootBinding's root, so binding and rootBinding reach the same view tree.
     */
    var binding: NewsItemViewBinding = NewsItemViewBinding.bind(rootBinding.root)
    var news: News? = null


    open fun bindNews(news: News, city: String? = "", sub: String? = "") {
        this.news = news
        // The link shows only for items with similar news; its debounced click logs an event and
        // opens RelateNewsActivity with this newsId.
        if (news.hasSimilarityNews()) {
            binding.tvRelate.apply {
                visibility = View.VISIBLE
                text = context.getString(R.string.App_Related_news) + context.getString(R.string.App_More_Symbolic)
                setDebouncedClickListener {
                    Analytics.logEvent("NewsList_RelatedNews_Click")
                    RelateNewsActivity.start(context, news.newsId)
                }
            }
        } else {
            binding.tvRelate.visibility = View.GONE
        }
        binding.tvPublishTime.text = news.getPublish(this.context)
        // The display area is asked for only when city is non-empty, and the city name, location
        // icon and dot are shown or hidden together.
        var address = ""
        if (!TextUtils.isEmpty(city)) {
            address = news.getDisplayArea(city ?: "", sub ?: "")
        }
        if (TextUtils.isEmpty(address)) {
            binding.cityName.visibility = View.GONE
            binding.icLocation.visibility = View.GONE
            binding.dot.visibility = View.GONE
        } else {
            binding.cityName.visibility = View.VISIBLE
            binding.icLocation.visibility = View.VISIBLE
            binding.dot.visibility = View.VISIBLE
            binding.cityName.text = address
        }
        // A non-null value here means the single-image path; the multi-cover branch sets it to
        // null so loadNewsImage is skipped.
        var placeholderImageView: ShapeableImageView? = binding.newsImage
        val successImageView = binding.newsImageTop
        val textView = binding.newsTitle
        // coverList is rebuilt from JSON on every bind and becomes empty when parsing returns
        // null, which gives a count of 0.
        news.apply {
            coverList = getCoverListFromJson() ?: ArrayList()
        }
        val coverCount = news.coverList.size
        // A recycled row drops the previous news's image row and shows the single image again.
        binding.newsImages.removeAllViews()
        binding.newsImages.visibility = View.GONE
        binding.newsImage.visibility = View.VISIBLE
        // Three or more covers on a non-media item give a three-image row using indexes 0 to 2,
        // exactly two give a two-image row, and one or none, or any media item, give the single
        // image.
        if (coverCount > 1 && !news.isMediaNews) {

            binding.newsImage.visibility = View.GONE
            binding.newsImageTop.visibility = View.GONE
            binding.newsImages.visibility = View.VISIBLE
            if (coverCount == 2) {
                loadCoverImages(false, news)
            } else {
                loadCoverImages(true, news)
            }
            placeholderImageView = null
        }
        placeholderImageView?.let { loadNewsImage(it, successImageView, null, news, onFailLoadImage) }


        textView.text = news.title
        textView.tag = news.id
        bindNewsState(news)
        // Both listeners are replaced on every bind so they refer to the news just bound.
        binding.root.setOnTouchListener(AdapterTouchListener(this))
        binding.root.setOnClickListener(NewsClickListener3(news, this))
    }

    fun bindNewsState(news: News) {
        if (news.isVideoNews) {
            binding.ivType.visibility = View.VISIBLE
            binding.ivType.setImageResource(R.drawable.icon_video)
        } else if (news.isVoiceNews) {
            binding.ivType.visibility = View.VISIBLE
            binding.ivType.setImageResource(R.drawable.ic_audio_frequency_list)
        } else {
            binding.ivType.visibility = View.GONE
        }
        binding.likeShareView.setData(news)

        val textView = binding.newsTitle
        // Only a read value of 1 dims the title to t3; any other value uses t1.
        if (news.isRead() == 1) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.t3))
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.t1))
        }
        rootBinding.commentView.setup(news) {
            onClickLister.invoke(it, news, ListClickEvent.CLICK_NEW_LIST_COMMENT)
        }
    }

    /**
     * Exceptions from clearing are printed and swallowed; views inside newsImages are not cleared
     * here.
     */
    fun clearImages() {
        try {
            ImageLoader.with(binding.newsImage).clear(binding.newsImage)
            ImageLoader.with(binding.newsImageTop).clear(binding.newsImageTop)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun loadCoverImages(isUseNewsImageV2: Boolean, news: News) {
        val screenSize = this.context.getScreenSize()
        val screenWidth = screenSize.x

        // Example with 1dp as 3px on a 1080px screen: 1080 - 96 = 984 wide and 984 / 1.7826 ≈ 552
        // high, so every image in the row shares the full-width height.
        val imageWidth = screenWidth - 16.dipToPx() * 2
        val imageHeight = imageWidth / 1.7826f

        // Each inner gap is 1dp of margin on each neighbor, so three images lose 4dp in total and
        // two lose 2dp; at 3px per dp, that gives (984 - 12) / 3 = 324 or (984 - 6) / 2 = 489.
        val itemWidth = if (isUseNewsImageV2) {
            (imageWidth - 4.dipToPx()) / 3f
        } else {
            (imageWidth - 2.dipToPx()) / 2f
        }

        // The three-image row uses the regular placeholder and the two-image row uses the small
        // one.
        val layerDrawable = if (isUseNewsImageV2) {
            getPlaceholderDrawable(context)
        } else {
            getSmallPlaceholderDrawable(context)
        }

        // Adds one image with the computed size, the given margins and optional 4dp rounding on
        // its left or right corners, then loads cover number index into it.
        fun addImageView(marginLeft: Float, marginTop: Float, marginRight: Float, marginBottom: Float, roundLeft: Boolean, roundRight: Boolean, index: Int) {
            val imageView = ShapeableImageView(this.context)
            imageView.layoutParams = LinearLayout.LayoutParams(itemWidth.toInt(), imageHeight.toInt())
            (imageView.layoutParams as? LinearLayout.LayoutParams)?.setMargins(marginLeft.toInt(), marginTop.toInt(), marginRight.toInt(), marginBottom.toInt())
            // Only the outer images get rounded corners, on their outer side
            if (roundLeft) {
                imageView.shapeAppearanceModel = imageView.shapeAppearanceModel.toBuilder().also {
                    it.setTopLeftCornerSize(4.dipToPx())
                    it.setBottomLeftCornerSize(4.dipToPx())
                }.build()
            }
            if (roundRight) {
                imageView.shapeAppearanceModel = imageView.shapeAppearanceModel.toBuilder().also {
                    it.setTopRightCornerSize(4.dipToPx())
                    it.setBottomRightCornerSize(4.dipToPx())
                }.build()
            }
            Glide.with(NewsApplication.INSTANCE).load(news.getCoverByIndex(index)).placeholder(layerDrawable).transition(
                DrawableTransitionOptions.withCrossFade()
            ).centerCrop().into(imageView)
            binding.newsImages.addView(imageView)
        }

        // The first view is rounded on the left, the last on the right, and only the sides facing
        // a neighbor get a 1dp margin.
        if (isUseNewsImageV2) {
            addImageView(0f, 0f, 1.dipToPx(), 0f, true, false, 0)
            addImageView(1.dipToPx(), 0f, 1.dipToPx(), 0f, false, false, 1)
            addImageView(1.dipToPx(), 0f, 0f, 0f, false, true, 2)
        } else {
            addImageView(0f, 0f, 1.dipToPx(), 0f, true, false, 0)
            addImageView(1.dipToPx(), 0f, 0f, 0f, false, true, 1)
        }
    }

}
