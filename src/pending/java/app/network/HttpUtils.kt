/*
 * Sends JSON POST requests on a shared, lazily built OkHttp client and checks connectivity.
 * postJson turns data into JSON through PushNotifyTask with the context and task id, then enqueues
 * the call, so the callback runs later on an OkHttp thread. Errors before enqueue are reported
 * through the callback as an IOException. client stays null until getClient first runs.
 */
package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.analytics.ResponseCallback
import app.analytics.ServerTimeInterceptor
import com.google.gson.JsonObject
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import java.util.concurrent.TimeUnit
import okhttp3.internal.connection.RealCall

object HttpUtils {
    @JvmField
    var client: OkHttpClient? = null
    /**
     * The literal is a valid media type, so this is not null.
     */
    val jsonType: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()

    fun getClient(): OkHttpClient? {
        // Double-checked: the outer test skips locking once built; the inner one stops two threads
        // that both saw null from building two clients.
        if (client == null) {
            synchronized(HttpUtils::class.java) {
                if (client == null) {
                    // interceptor, then timeouts of 20 s, 60 s and 60 s
                    client = (
                        OkHttpClient.Builder()
                            .addInterceptor(ServerTimeInterceptor.instance)
                            .connectTimeout(20L, TimeUnit.SECONDS)
                            .readTimeout(60L, TimeUnit.SECONDS)
                            .writeTimeout(60L, TimeUnit.SECONDS)
                    ).build()
                }
            }
        }
        return client
    }

    fun postJson(context: Context, data: JsonObject?, url: String?, taskId: Int, callback: Callback?) {
        try {
            val json: String = PushNotifyTask(context, taskId).toJson(data)
            val httpClient: OkHttpClient? = getClient()

            val request: Request = Request.Builder()
                .url(url!!)
                .post(json.toRequestBody(jsonType))
                .build()

            // enqueue returns at once; success or network failure reaches the callback on OkHttp's
            // dispatcher thread, not the caller's.
            val call: Call? = httpClient!!.newCall(request)
            (call as RealCall).enqueue(callback!!)
        } catch (e: Exception) {
            // Failures here, including a null url, client or callback hit by the !! checks, are
            // reported with a null Call, with callback cast to ResponseCallback.
            e.printStackTrace()
            (callback as ResponseCallback).onFailure(
                null,
                IOException(e.message)
            )
        }
    }

    fun isNetworkAvailable(context: Context): Boolean {
        return try {
            // "connectivity" is the Context.CONNECTIVITY_SERVICE name; no default network gives a
            // null info and so false.
            val info: NetworkInfo? =
                (context.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
            info != null && info.isAvailable
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }
}
