package callback

import android.content.Intent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.splash.SplashActivity

/** The news of a shared link, fetched by the splash, on its way to MainActivity. */
class FbShareCallback(
    private val activity: SplashActivity,
    private val intent: Intent,
    private val newsId: Long,
    private val objType: Int,
) : (News) -> Unit {
    override fun invoke(news: News) {
        deliverDeepLinkNews(
            activity, news,
            Intent().putExtra("nor_event_from_str", "FB_Share")
                .putExtra("news_id", newsId.toString())
                .putExtra("intent_param_news_obj_type", objType)
        )
    }
}
