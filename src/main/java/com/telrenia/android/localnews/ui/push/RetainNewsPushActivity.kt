/*
 * Shows one news item as a card, picked by id from AppConfig.pendingNewsId or the intent.
 * loadFromIntent records the push id in MMKV and chooses newsId, closing the screen when no id is
 * available. setupViews then reads the news from the database on the IO dispatcher and switches to
 * the main thread to fill the card. A touch inside the card cancels notification 10004 and passes
 * the position to dismissCard; a touch outside cancels it and finishes. The callback given to
 * setupViews runs only after the card is filled and made opaque.
 */
package com.telrenia.android.localnews.ui.push

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.request.RequestListener
import lockscreen.BaseLockActivity
import base.CloseClickListener
import com.bumptech.glide.load.engine.GlideException
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.AppConfig
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.push.task.PushTaskRegistry
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.widget.CustomCardView
import com.tencent.mmkv.MMKV
import com.bumptech.glide.Glide
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.repository.db.NewsRepository
import screen.ScreenUtils
import notification.NotificationFactory
import app.news.util.loadFail

class RetainNewsPushActivity : BaseLockActivity() {

    /**
     * Built on the shared NewsDb instance; used here only to look up the news by newsId.
     */
    val repository =
        NewsRepository(NewsDb.getInstance(NewsApplication.INSTANCE))

    /**
     * Zero means no news was given, and loadFromIntent closes the activity in that case.
     */
    var newsId: Long = 0

    /**
     * Stays null until the lookup in setupViews completes; a null result closes the activity.
     */
    var news: News? = null

    override fun getLayoutId(): Int {
        return R.layout.layout_retain_news_push
    }

    override fun loadFromIntent(intent: Intent?) {
        intent ?: return
        val pushId = intent.getIntExtra("intent_key_push_id", 0)
        try {
            // Records the push id from the intent; setupViews overwrites it with 10004 once the
            // news is found. Storage errors are swallowed, so the card still opens.
            MMKV.defaultMMKV().encode("intent_key_ac_push_id", pushId)
        } catch (e: Exception) {
            e.toString()
        }

        // A pending id in AppConfig wins over the intent extra, e.g. pendingNewsId = 42 shows news
        // 42 even if the intent carries 7; a missing extra gives 0.
        newsId = AppConfig.pendingNewsId ?: intent.getLongExtra("intent_key_news", 0)
        // No news id to show, so the activity closes.
        if (newsId == 0L) {
            finish()
        }
    }

    override fun setupViews(v: () -> Unit) {
        // The database read runs on IO, and all view work below is moved back to Main because
        // views may only be touched on the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            news = repository.getNewsById(newsId)
            withContext(Dispatchers.Main) {
                // The id matched no stored news, so nothing is shown and the callback v is never
                // invoked.
                if (news == null) {
                    finish()
                    return@withContext
                }

                try {
                    MMKV.defaultMMKV().encode("intent_key_ac_push_id", 10004)
                } catch (e: Exception) {
                    e.toString()
                }
                // Local non-null copy, so the listeners below capture a stable value rather than
                // the mutable property.
                val news = news!!
                // Remember that this news was delivered through the activity push
                PushTaskRegistry.newsSourceMap[news.newsId] = "ACTIVITY"
                // Kept in the inherited cardBody so the alpha change at the end reaches this view;
                // if lly_body is absent, all field setup below is skipped.
                val body: CustomCardView? = findViewById(R.id.lly_body)
                cardBody = body
                body?.let { card ->
                    val params: ViewGroup.LayoutParams = card.layoutParams
                    // The card spans the screen width minus 18 dp, e.g. 1080 px at density 3 gives
                    // 1080 - 54 = 1026 px.
                    params.width = ScreenUtils.screenWidth() - ScreenUtils.dpToPx(18f).toInt()
                    card.layoutParams = params
                    // isInside tells whether the touch landed on the card; both branches cancel
                    // notification 10004 first so it does not linger.
                    card.setOnTouchCall { isInside, position ->
                        if (isInside) {
                            NotificationFactory.cancel(10004)
                            dismissCard(position)
                        } else {
                            NotificationFactory.cancel(10004)
                            finish()
                        }
                    }
                    findViewById<TextView>(R.id.tv_title).text = news.title

                    findViewById<TextView>(R.id.tv_content).text = news.content
                    findViewById<TextView>(R.id.tv_media_name).text = news.mediaName

                    findViewById<TextView>(R.id.tv_time).text = news.getPublish(applicationContext)

                    findViewById<ImageView>(R.id.iv_close).setOnClickListener(
                        CloseClickListener(this@RetainNewsPushActivity)
                    )

                    // The decoded loading image is used only when the news has no cover, and it
                    // stays null if decoding throws.
                    var bitmap: Bitmap? = null
                    try {
                        bitmap = BitmapFactory.decodeResource(
                            NewsApplication.INSTANCE.resources,
                            R.drawable.big_news_loading
                        )
                    } catch (e: Exception) {
                        // Falls back to the loading drawable below
                    }
                    // The badge shows the video icon if the news is video, otherwise the audio
                    // icon for voice news, and is hidden for anything else.
                    if (news.isVideoNews()) {
                        findViewById<View>(R.id.iv_type).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_type).setImageResource(R.drawable.icon_video)
                    } else if (news.isVoiceNews()) {
                        findViewById<View>(R.id.iv_type).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_type).setImageResource(R.drawable.ic_audio_frequency_list)
                    } else {
                        findViewById<View>(R.id.iv_type).visibility = View.GONE
                    }
                    // Without a cover, the decoded bitmap is shown, or the loading drawable
                    // resource if decoding failed.
                    if (!news.hasCover()) {
                        if (bitmap == null) {
                            findViewById<ImageView>(R.id.iv_news).setImageResource(R.drawable.resident_notification_news_loading)
                        } else {
                            findViewById<ImageView>(R.id.iv_news).setImageBitmap(bitmap)
                        }
                    } else {
                        // The cover loads through Glide with the application context, using the
                        // loading drawable as both placeholder and error image.
                        Glide.with(applicationContext).load(news.orgImgUrl)
                            .placeholder(R.drawable.resident_notification_news_loading)
                            .error(R.drawable.resident_notification_news_loading)
                            .listener(object : RequestListener<Drawable> {
                                override fun onResourceReady(resource: Drawable?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>?, dataSource: com.bumptech.glide.load.DataSource?, isFirstResource: Boolean): Boolean {
                                    // Returning false lets Glide put the loaded drawable into the
                                    // ImageView itself.
                                    return false
                                }

                                override fun onLoadFailed(e: GlideException?, model: Any?, target: com.bumptech.glide.request.target.Target<Drawable>?, isFirstResource: Boolean): Boolean {
                                    loadFail(
                                        news,
                                        findViewById<ImageView>(R.id.iv_news),
                                        lifecycleScope
                                    )
                                    // Returning true marks the failure as handled, so Glide does
                                    // not apply its error drawable and loadFail takes over the
                                    // ImageView.
                                    return true
                                }
                            }).into(findViewById<ImageView>(R.id.iv_news))

                    }
                }
                // Made fully opaque once the views are filled; this is a no-op when lly_body was
                // missing, since cardBody is then null.
                cardBody?.alpha = 1.0f
                // The caller's continuation, reached only when the news was found.
                v()
            }
        }
    }

    /**
     * Always returns false, so checks of isFinishing see the activity as active even after
     * finish() has been called.
     */
    override fun isFinishing(): Boolean {
        return false
    }
}
