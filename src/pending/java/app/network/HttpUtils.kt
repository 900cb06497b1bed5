package app.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.analytics.ResponseCallback
import app.analytics.ServerTimeInterceptor
import com.google.gson.f_2
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.internal.connection.RealCall

/**
 * Holds one lazily built OkHttpClient that every request made here shares.
 */
object HttpUtils {
    @JvmField
    var client: OkHttpClient? = null
    val jsonType: MediaType? = MediaType.f.b("application/json; charset=utf-8")

    fun getClient(): OkHttpClient? {
        // The first check skips the lock once the client exists. The second check, inside the
        // lock, stops two threads that both saw null from each building a client.
        if (client == null) {
            synchronized(HttpUtils::class.java) {
                if (client == null) {
                    // interceptor, then timeouts of 20 s, 60 s and 60 s
                    client = OkHttpClient(
                        OkHttpClient.Builder()
                            .a(ServerTimeInterceptor.instance)
                            .b(20L)
                            .d(60L)
                            .c(60L)
                    )
                }
            }
        }
        return client
    }

    /**
     * Serializes data and posts it asynchronously to url. Any exception while building or queuing
     * the request goes to onFailure with a null call instead of being thrown.
     */
    fun postJson(context: Context, data: f_2?, url: String?, taskId: Int, callback: Callback?) {
        try {
            val json: String = PushNotifyTask(context, taskId).toJson(data)
            val httpClient: OkHttpClient? = getClient()

            val request: Request = Request.Builder()
                .i(url)
                .f(json.toRequestBody(jsonType))
                .c("Content-Encoding", "gzip")
                .b()

            val call: Call? = httpClient!!.newCall(request)
            (call as RealCall).enqueue(callback!!)
        } catch (e: Exception) {
            e.printStackTrace()
            (callback as ResponseCallback).onFailure(
                null,
                IOException(e.message)
            )
        }
    }

    /**
     * Returns false when there is no active network or when the lookup throws, so callers never
     * get an exception from here.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        return try {
            val info: NetworkInfo? =
                (context.getSystemService("connectivity") as ConnectivityManager).activeNetworkInfo
            info != null && info.isAvailable
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }
}
