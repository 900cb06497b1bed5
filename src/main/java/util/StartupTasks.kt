package util

import api.UserApiHolder
import app.api.FlowOptions
import app.splash.CancellationFilter
import app.splash.CityRequestLambda
import app.splash.ThrowableLogger
import app.splash.consumeCategoryCoroutine
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.network.rsp.ConsumeCategoryResp
import kotlinx.coroutines.launch

/**
 * Work the splash starts once its data is observed: the consume categories of the current city.
 */
object StartupTasks {
    fun trigger() {
        NewsCoroutines.ioScope.launch {
            UserApiHolder.sendFlow(
                UserApiHolder.flowResp(request = CityRequestLambda),
                FlowOptions(true, CancellationFilter()),
                ThrowableLogger,
            ) { response: ConsumeCategoryResp -> consumeCategoryCoroutine(response) }
        }
    }
}
