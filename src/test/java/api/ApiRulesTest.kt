/*
 * Checks how the network layer reports failures: an error code in the backend's answer goes to the
 * failure callback, and a server that refuses connections comes back as a retryable IOException in
 * the request result.
 */
package api

import app.api.BaseApi
import app.api.FlowOptions
import app.api.RequestOptions
import com.common.android.coroutinehttp.lib.ApiException
import com.telrenia.android.localnews.network.req.FollowCityReq
import java.io.IOException
import java.net.ServerSocket
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The network layer's error paths, against the backend stand-in that the test host starts. */
@RunWith(RobolectricTestRunner::class)
class ApiRulesTest {

    @Test
    fun anAnswerWithAnErrorCodeGoesToOnFailureWithThatCode() = runBlocking {
        var failure: Throwable? = null
        var handedOn = false
        // The first lambda is the failure callback and the trailing one the success callback, and
        // only the failure one may run.
        UserApiHolder.sendFlow(
            UserApiHolder.flowResp { followCityRx(FollowCityReq("no-such-city", 1)) },
            FlowOptions(),
            { failure = it },
        ) { handedOn = true }

        assertEquals(-2001, (failure as ApiException).code)
        assertFalse(handedOn)
    }

    @Test
    fun anUnreachableServerIsARetryableErrorOfTheResult() = runBlocking {
        // The app's own service is built (and kept) against the stand-in before the other one.
        val appService = UserApiHolder.cachedApi
        // Binding port 0 picks a free port and use closes it at once, so nothing is listening
        // there when the request connects.
        val closedPort = ServerSocket(0).use { it.localPort }
        val standIn = System.getProperty("api.base.url")
        System.setProperty("api.base.url", "http://127.0.0.1:$closedPort/")
        // The property is read while the object is built, and finally puts the earlier URL back
        // even if construction throws.
        val unreachable = try { object : BaseApi<NewsApi>() {} } finally { System.setProperty("api.base.url", standIn) }
        // Writes back the service read above, so later code keeps the one built against the
        // original URL.
        UserApiHolder.cachedApi = appService

        val result = unreachable.request(RequestOptions()) { checkVersionRx().first() }

        assertNull(result.data)
        assertTrue(result.error is IOException)
        assertTrue(NetworkErrorHandler().isRetryable(result.error!!))
    }
}
