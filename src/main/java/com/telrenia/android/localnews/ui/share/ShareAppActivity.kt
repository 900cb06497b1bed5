package com.telrenia.android.localnews.ui.share

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.core.view.children
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import app.dialog.LoadingDialog
import app.news.util.showToastRes
import app.repository.db.NewsRepository
import app.share.CopyLinkAction
import app.share.GetNewsUrlContinuation
import app.share.ImageLoadListener
import app.share.InstagramShareClick
import app.share.LayoutChangeListener
import app.share.ShareFallbackCallback
import app.share.ShareImageCallback
import app.share.ShareIntentInvoker
import app.share.ShareToFacebookStory
import app.share.ShareToLine
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityShareAppBinding
import com.telrenia.android.dailynews.databinding.BlackScreenshotBinding
import com.telrenia.android.localnews.model.News
import java.io.File
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import language.LanguageHelper
import sharing.ShareItem
import storage.FileUtil

/**
 * The share sheet of a stored news (by its row id): one ShareItemView per target. Each target
 * asks /api/news/getShareUrl for the link (launchShareTask) and hands it to its app; the image
 * targets first get a picture of the news, drawn from black_screenshot.xml (share_image.xml for
 * the Facebook story) and given out through the manifest's FileProvider. While the share is made
 * ready the loading sheet shows.
 */
class ShareAppActivity : AppCompatActivity() {

    val mainHandler = Handler(Looper.getMainLooper())
    val viewModel by viewModels<ShareViewModel>()
    lateinit var blackViewBing: BlackScreenshotBinding
    private lateinit var binding: ActivityShareAppBinding
    private val loadingSheet = LoadingDialog()

    /** An image target's callback, waiting while the news is still being read. */
    var pendingUriCallback: ((Uri) -> Unit)? = null

    /** The share pictures' width and greatest height: the screen's. */
    private val sizeRange get() = resources.displayMetrics.let { it.widthPixels to it.heightPixels }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShareAppBinding.inflate(layoutInflater)
        setContentView(binding.root)
        blackViewBing = binding.blackScreenshot
        val consumer = ShareResultConsumer(this)
        binding.llShareItems.children.forEach { item ->
            item.setOnClickListener { consumer(ShareItem.valueOf(item.tag as String)) }
        }
        viewModel.shareState.observe(this) {
            pendingUriCallback?.let { callback ->
                withShareUri(callback)
                pendingUriCallback = null
            }
        }
        val newsAutoId = intent.getLongExtra(EXTRA_NEWS_AUTO_ID, 0L)
        lifecycleScope.launch {
            val news = withContext(Dispatchers.IO) { NewsRepository.instance.newsDb.newsDao().findNewsById(newsAutoId) }
            if (news == null) {
                showToastRes(R.string.App_NetWorkError)
                finish()
            } else {
                viewModel.shareState.value = ResultUtil.ShareState(news)
            }
        }
    }

    /** Shows the loading sheet while a share is made ready (its link fetched, its picture drawn). */
    fun showShareSheet() {
        loadingSheet.show(supportFragmentManager, "share_loading")
    }

    /**
     * Hands the content:// uri of the news's picture to the callback, once the picture's view has
     * been laid out (LayoutChangeListener, ShareBlackImageTask).
     */
    fun withShareUri(callback: (Uri) -> Unit) {
        val news = viewModel.shareState.value?.news
        if (news == null) {
            pendingUriCallback = callback
            return
        }
        showShareSheet()
        blackViewBing.root.addOnLayoutChangeListener(LayoutChangeListener(this, news, callback, sizeRange))
        blackViewBing.root.requestLayout()
    }

    /** The story picture (share_image.xml): the news's cover on the media's icon, with its file. */
    private fun withStoryImage(news: News, callback: (File, Uri) -> Unit) {
        showShareSheet()
        val story = binding.shareImage
        val hasImage = Ref.BooleanRef()
        val hasBackground = Ref.BooleanRef()
        val saving = Ref.BooleanRef()
        val onDone = Runnable {
            if (hasImage.element && hasBackground.element && !saving.element) {
                saving.element = true
                lifecycleScope.launch {
                    val file = File(File(cacheDir, "temp_share_image"), "share_story_img_${news.newsId}_${LanguageHelper.getUserLanguage()}.png")
                    val saved = file.exists() || (FileUtil.createFile(file) && saveViewAsImage(story.root, file, sizeRange))
                    if (saved) {
                        callback(file, FileProvider.getUriForFile(this@ShareAppActivity, "$packageName.fileprovider", file))
                    } else {
                        FileUtil.deleteFile(file)
                        showToastRes(R.string.App_Share_Image_Fail)
                        dismissShareSheet(this@ShareAppActivity)
                    }
                }
            }
        }
        loadNewsCover(news) { mainHandler.post(ShareImageRunnable(it, story, news, hasImage, this, onDone)) }
        Glide.with(this).asDrawable().load(news.showMediaUrl)
            .listener(wrapShareListener<Drawable> { mainHandler.post(ShareImageFallbackRunnable(hasBackground, it, story, this, onDone)) })
            .submit()
    }

    /** Loads the news's cover at 500×500 pixels; the callback gets null when it fails. */
    fun loadNewsCover(news: News, callback: (Drawable?) -> Unit) {
        Glide.with(this).asDrawable().load(news.imgUrl).listener(ImageLoadListener(ShareImageCallback(this, callback))).submit(500, 500)
    }

    fun <T> wrapShareListener(callback: (T?) -> Unit): RequestListener<T> = ImageLoadListener(ShareImageCallback(this, callback))

    /**
     * Draws the view at the given width (its height at most the given one) into a PNG file; false
     * when that fails.
     */
    fun saveViewAsImage(view: View, file: File, sizeRange: Pair<Int, Int>): Boolean = try {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(sizeRange.first, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(sizeRange.second, View.MeasureSpec.AT_MOST)
        )
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    } catch (e: Throwable) {
        e.printStackTrace()
        false
    }

    companion object {
        private const val EXTRA_NEWS_AUTO_ID = "intent_news_auto_id"

        fun start(context: Context, newsAutoId: Long) {
            val intent = Intent(context, ShareAppActivity::class.java).putExtra(EXTRA_NEWS_AUTO_ID, newsAutoId)
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun dismissShareSheet(activity: ShareAppActivity) {
            // A show still waiting in the fragment manager is done first, so that it is dismissed too.
            activity.supportFragmentManager.executePendingTransactions()
            if (activity.loadingSheet.isAdded) {
                activity.loadingSheet.dismissAllowingStateLoss()
            }
        }

        /** Gets the news's share link for the target named type, then hands it to the task. */
        fun launchShareTask(activity: ShareAppActivity, type: String, task: (String) -> Unit) {
            activity.lifecycleScope.launch { GetNewsUrlContinuation(activity, type, null, task).run() }
        }

        fun handleShareItem(activity: ShareAppActivity, item: ShareItem) {
            val state = activity.viewModel.shareState.value
            when {
                item == ShareItem.ITEM_TELEGRAM -> activity.withShareUri(ShareTelegramCallback(activity))
                item == ShareItem.ITEM_TWITTER -> activity.withShareUri(ShareTwitterCallback(activity))
                item == ShareItem.ITEM_MESSENGER -> activity.withShareUri(ShareFacebookMessengerCallback(activity))
                item == ShareItem.ITEM_COPY_LINK -> launchShareTask(activity, "CopyLink", CopyLinkAction(activity))
                // The other targets start from the news, which is still being read.
                state == null -> return
                item == ShareItem.ITEM_FACEBOOK_STORY -> activity.withStoryImage(state.news, ShareToFacebookStory(activity))
                item == ShareItem.ITEM_INSTAGRAM -> activity.withShareUri(InstagramShareClick(activity, state.news))
                item == ShareItem.ITEM_LINE -> launchShareTask(activity, "Line", ShareToLine(activity, state.news))
                item == ShareItem.ITEM_NEXT_DOOR -> launchShareTask(activity, "Nextdoor") { ShareIntentInvoker(activity, state.news)(it) }
                item == ShareItem.ITEM_REDDIT -> launchShareTask(activity, "Reddit", ShareTextIntentCallback(activity, state))
                else -> launchShareTask(activity, "System") {
                    ShareFallbackCallback(activity, state.news)(it)
                    GradeReviewShareCallback(activity)()
                }
            }
        }
    }
}

/** Holds the news that the share screen shares. */
class ShareViewModel : ViewModel() {
    val shareState = MutableLiveData<ResultUtil.ShareState>()
}
