package callback

import android.content.Intent
import app.news.util.NewsCoroutines
import app.splash.DeepLinkNewsTask
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.splash.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hands a news a link opened to MainActivity (its push source 29): the news is stored as the
 * deep-link news, and the link's extras go with the splash's intent to MainActivity, or straight
 * to MainActivity when the splash has already moved on.
 */
internal fun deliverDeepLinkNews(activity: SplashActivity, news: News, extras: Intent) {
    NewsCoroutines.ioScope.launch {
        DeepLinkNewsTask(news)()
        withContext(Dispatchers.Main) {
            extras.putExtra("intent_param_from", 29)
            if (!activity.isNavigating && !activity.isFinishing) {
                activity.intent.putExtras(extras)
            } else {
                activity.startActivity(
                    Intent(activity, MainActivity::class.java).putExtras(extras)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                )
            }
        }
    }
}
