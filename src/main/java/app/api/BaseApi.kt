/*
 * Builds one Retrofit-backed NewsApi service per instance and forwards every ApiService call to an
 * ApiCore that holds it. All of the setup runs in the property initializer, so constructing any
 * subclass builds the HTTP client and Retrofit before a request can be made. The three overrides
 * add no logic and only pass their arguments through.
 */
package app.api

import adapter.ApiCallAdapterFactory
import api.NetworkErrorHandler
import api.NewsApi
import api.UserApiHolder
import com.google.gson.Gson
import com.telrenia.android.localnews.NewsApplication
import interceptor.HeaderInterceptor
import interceptor.ParamsInterceptor
import interceptor.TokenInterceptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlin.coroutines.CoroutineContext
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

abstract class BaseApi<T> : ApiService<T> {

    /**
     * The application, error handler and IO dispatcher are assigned to the core before its
     * service, and the created NewsApi is handed to the core as its T service.
     */
    private val api = ApiCore<T>().also { core ->
        val interceptors = arrayOf<Interceptor>(HeaderInterceptor(), ParamsInterceptor(), TokenInterceptor())
        core.application = NewsApplication.getApplication()
        core.errorHandler = NetworkErrorHandler()
        core.dispatcher = Dispatchers.IO
        // A single client gets connect, read and write timeouts of ten seconds each.
        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.connectTimeout(10L, TimeUnit.SECONDS)
        clientBuilder.readTimeout(10L, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(10L, TimeUnit.SECONDS)
        // Interceptors are added in array order (header, params, then token), and OkHttp runs
        // application interceptors in the order they were added.
        for (interceptor in interceptors) {
            clientBuilder.addInterceptor(interceptor)
        }
        // The base URL is read from the system property api.base.url and falls back to a built-in
        // default when that property is unset.
        val retrofit = Retrofit.Builder()
            .baseUrl(System.getProperty("api.base.url", "https://api.service.example/"))
            .client(clientBuilder.build())
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(ApiCallAdapterFactory())
            .build()
        val service = retrofit.create(NewsApi::class.java)
        core.service = service as T
        // Every new BaseApi overwrites the shared UserApiHolder.cachedApi with its own service.
        UserApiHolder.cachedApi = service!!
    }

    override suspend fun <V> sendFlow(
        flow: Flow<ApiResponse<V>>,
        options: FlowOptions,
        onFailure: ((Throwable) -> Unit)?,
        onSuccess: (suspend (V & Any) -> Unit)?
    ) = api.sendFlow(flow, options, onFailure, onSuccess)

    override fun <V> flowResp(context: CoroutineContext, request: T.() -> Flow<V>): Flow<V> =
        api.flowResp(context, request)

    override suspend fun <V> request(
        options: RequestOptions,
        request: suspend T.() -> V
    ): ApiResult<V> = api.request(options, request)

}
