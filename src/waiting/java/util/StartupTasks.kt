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
            UserApiHolder.startFlow(
                flow = UserApiHolder.requestFlow(block = CityRequestLambda),
                options = FlowOptions(true, CancellationFilter()),
                catchBlock = ThrowableLogger,
                collectBlock = { response: ConsumeCategoryResp -> consumeCategoryCoroutine(response) },
            )
        }
    }
}
