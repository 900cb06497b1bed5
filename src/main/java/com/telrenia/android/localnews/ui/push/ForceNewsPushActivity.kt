/*
 * Shows a full-screen card for one stored news item, opened by an intent that carries the item's
 * id. The base push activity calls onLoaded, which reads the id, fetches a local push config and
 * the news row, fills the views and wires the click handlers, then calls onFinished. The config is
 * kept in a field so the back-key handler can read it later, and the loaded news is kept so
 * openNews can pass it to the main screen. Each close in this class goes through closeActivity,
 * which clears the notification with id 404 before finishing.
 */
package com.telrenia.android.localnews.ui.push

import android.content.Context
import android.content.Intent
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.push2.CloseablePushActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.push.task.PushNotifyTask
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.PushConfig
import com.telrenia.android.localnews.ui.MainActivity
import app.ui.common.PlaceholderDrawable
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.Glide as ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.ActivityForceNewsPushBinding
import location.CityLocator
import notification.NotificationFactory
import app.repository.db.NewsRepository
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener

class ForceNewsPushActivity : CloseablePushActivity() {

    companion object {
        /** Opens the page for a stored news. */
        fun newIntent(context: Context, newsId: Long): Intent =
            Intent(context, ForceNewsPushActivity::class.java).putExtra("intent_key_news_id", newsId)
    }

    // Binds the layout's child views and fails with the id of the first missing one
    private val viewBinding: ActivityForceNewsPushBinding by lazy {
        // The view is inflated with no parent, so the root has no layout params until onLoaded
        // sizes it to the screen.
        val view = layoutInflater.inflate(R.layout.activity_force_news_push, null, false)
        // id is reassigned before each lookup, so when the chain stops it still holds the id that
        // failed and the exception names that view.
        var id = R.id.btn_close
        val btnClose = ViewBindings.findChildViewById<LinearLayout>(view, id)
        if (btnClose != null) {
            id = R.id.btn_read
            val btnRead = ViewBindings.findChildViewById<LinearLayout>(view, id)
            if (btnRead != null) {
                id = R.id.cv_news_content
                val cvNewsContent = ViewBindings.findChildViewById<CardView>(view, id)
                if (cvNewsContent != null) {
                    id = R.id.iv_cover
                    val ivCover = ViewBindings.findChildViewById<AppCompatImageView>(view, id)
                    if (ivCover != null) {
                        // The root itself must be a LinearLayout, and it is passed twice, as the
                        // binding root and as notificationRoot.
                        val notificationRoot = view as LinearLayout
                        id = R.id.tv_city
                        val tvCity = ViewBindings.findChildViewById<AppCompatTextView>(view, id)
                        if (tvCity != null) {
                            id = R.id.tv_news_content
                            val tvNewsContent = ViewBindings.findChildViewById<AppCompatTextView>(view, id)
                            if (tvNewsContent != null) {
                                id = R.id.tv_news_title
                                val tvNewsTitle = ViewBindings.findChildViewById<AppCompatTextView>(view, id)
                                if (tvNewsTitle != null) {
                                    return@lazy ActivityForceNewsPushBinding(
                                        notificationRoot, btnClose, btnRead, cvNewsContent, ivCover,
                                        notificationRoot, tvCity, tvNewsContent, tvNewsTitle
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }
    private val newsRepository by lazy { NewsRepository.instance }

    /**
     * This stays null until the coroutine in onLoaded sets it, and while it is null onBackPressed
     * ignores the back key because null == 0 is false.
     */
    private var pushConfig: PushConfig? = null
    private var newsId: Long = 0L
    private var news: News? = null

    override fun getBinding(): ViewBinding = viewBinding

    override fun handleIntent(intent: Intent?) {
    }

    override fun getLayoutId(): Int = 0

    override fun onLoaded(onFinished: () -> Unit) {
        source = "ForceNews_Local"
        // A missing extra and an explicit 0 both give 0 here and take the close branch.
        newsId = intent?.getLongExtra("intent_key_news_id", 0L) ?: 0L
        if (newsId == 0L) {
            closeActivity()
        } else {
            Analytics.tracker.logEvent("Sum_News_ActivityShow")
            // lifecycleScope runs on the main thread, so the view updates below stay on it and
            // only the database read switches to IO. The coroutine is cancelled if the activity is
            // destroyed.
            lifecycleScope.launch {
                val pushConfig = PushNotifyTask.instance.getLocalPushConfig(
                    "102",
                    0
                )
                this@ForceNewsPushActivity.pushConfig = pushConfig
                viewBinding.also {
                    // With closePopWindow equal to 1, a tap anywhere on the root closes the page.
                    // The card and buttons keep their own listeners, since a clickable child takes
                    // the touch first.
                    pushConfig?.also { pushConfig ->
                        if (pushConfig.closePopWindow == 1) {
                            it.notificationRoot.setDebouncedClickListener {
                                closeActivity()
                            }
                        }
                    }

                    // The root is sized to the width and height from the base class so the card
                    // fills the window.
                    it.root.layoutParams = FrameLayout.LayoutParams(screenWidth, screenHeight)

                    // Only the repository read runs on the IO dispatcher. The result is stored in
                    // the field and used back on the main thread.
                    withContext(Dispatchers.IO) {
                        news = newsRepository.getNewsById(newsId)
                    }
                    // If no row exists for the id, the views keep their layout defaults, the
                    // buttons below are still wired, and openNews then passes a null news.
                    news?.also { news ->
                        it.tvCity.text = CityLocator.getCurrentCity().getDisplayCityName()
                        it.tvNewsTitle.text = news.showTitle
                        it.tvNewsContent.text = news.content

                        // Glide shows a placeholder while loading and rounds the cover with a
                        // 30-pixel corner radius.
                        ImageLoader.with(it.ivCover).load(news.cover)
                            .placeholder(PlaceholderDrawable(it.ivCover.context))
                            .transform(RoundedCorners(30))
                            .into(it.ivCover)
                    }

                    // Two close events are logged, and the second is tagged "Close" so it can be
                    // told apart from the back-key path, which logs "Back".
                    it.btnClose.setDebouncedClickListener {
                        Analytics.tracker.also {
                            it.logEventWithParam(
                                "FullScreen_AC_Close_Click",
                                "From",
                                source
                            )
                            it.logEventWithParam(
                                "News_AC_Close_Click",
                                "location", "Close"
                            )
                        }
                        closeActivity()
                    }

                    // Tapping the card opens the news the same way as the read button but does not
                    // log the read-click event.
                    it.cvNewsContent.setDebouncedClickListener {
                        openNews()
                    }

                    it.btnRead.setDebouncedClickListener {
                        Analytics.tracker.logEventWithParam(
                            "FullScreen_AC_ReadNews_Click",
                            "From",
                            source
                        )
                        openNews()
                    }
                }

                onFinished()
            }
        }
    }

    /**
     * Logs the click, clears the 404 notification and calls disableExitOnDestroy. It then starts
     * the main screen with the loaded news and source, and closes this page only after the new
     * screen has been requested.
     */
    private fun openNews() {
        Analytics.tracker.also {
            it.logEvent(
                "Sum_News_ActivityClick"
            )
        }
        NotificationFactory.cancel(404)
        disableExitOnDestroy()
        startActivity(
            MainActivity.createLocalPushIntent(
                notifyId = 404,
                from = 3,
                news = news,
                pushId = 0,
                pushAction = 0,
                funEvent = source
            )
        )
        closeActivity()
    }

    /**
     * super is not called, so the platform's default back handling never runs, and when the key is
     * masked or the config has not loaded yet, back does nothing.
     */
    override fun onBackPressed() {
        // Back closes the page only when the config does not mask the return key
        if (pushConfig?.maskReturnKey == 0) {
            // finish does not return early, so the two events below are still logged after the
            // close is requested.
            closeActivity()
            Analytics.tracker.also {
                it.logEventWithParam(
                    "FullScreen_AC_Close_Click",
                    "From",
                    source
                )
                it.logEventWithParam(
                    "News_AC_Close_Click",
                    "location", "Back"
                )
            }
        }
    }

    /**
     * This cancels the same 404 notification that openNews cancels, so the notification is removed
     * on every close that goes through this method.
     */
    override fun closeActivity() {
        NotificationFactory.cancel(404)
        finish()
    }
}
