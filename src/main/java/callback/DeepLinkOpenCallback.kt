package callback

import android.content.Intent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.splash.SplashActivity

/** The news of an email or web link, fetched by the splash, on its way to MainActivity. */
class DeepLinkOpenCallback(
    private val activity: SplashActivity,
    private val intent: Intent,
    private val deepLinkValue: String,
    private val from: String,
    private val email: String,
    private val emailId: String,
    private val newsId: String,
) : (News) -> Unit {
    override fun invoke(news: News) {
        deliverDeepLinkNews(
            activity, news,
            Intent().putExtra("nor_event_from_str", from)
                .putExtra("deep_link_value", deepLinkValue)
                .putExtra("news_id", newsId)
                .putExtra("email", email)
                .putExtra("email_id", emailId)
        )
    }
}
