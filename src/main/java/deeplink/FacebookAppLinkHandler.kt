package deeplink

import app.news.util.DeeplinkFbListener
import com.facebook.applinks.AppLinkData
import com.telrenia.android.localnews.NewsApplication
import task.TaskRunner

/** A deferred Facebook app link of a first start: reported (source "FB") once the session is ready. */
object FacebookAppLinkHandler : AppLinkData.CompletionHandler {
    override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
        val uri = appLinkData?.targetUri ?: return
        TaskRunner.run(NewsApplication.INSTANCE, DeeplinkFbListener(uri))
    }
}
