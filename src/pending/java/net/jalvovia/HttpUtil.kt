/*
 * Holds one lazily built OkHttp client used for GET and JSON POST requests. getClient builds the
 * client on first use under a lock, so concurrent callers share one instance; get and postJson
 * both enqueue asynchronously on it.
 */
package net.jalvovia

import android.text.TextUtils
import com.android.billingclient.api.LogSwitch
import com.optimobi.ads.admanager.log.AdLog
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Dispatcher
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

object HttpUtil {
    var JSON_MEDIA_TYPE: MediaType? = "application/json; charset=utf-8".toMediaType()

    var client: OkHttpClient? = null

    fun getClient(): OkHttpClient {
        if (client == null) {
            synchronized(this.javaClass) {
                // The second null check stops a thread that waited on the lock from building
                // another client.
                if (client == null) {
                    val builder = OkHttpClient.Builder().apply {
                        dispatcher(Dispatcher())
                        connectTimeout(10, java.util.concurrent.TimeUnit.SECONDS)
                        readTimeout(25, java.util.concurrent.TimeUnit.SECONDS)
                        writeTimeout(25, java.util.concurrent.TimeUnit.SECONDS)
                    }
                    client = builder.build()
                }
            }
        }
        return client!!
    }

    /**
     * Returns at once for an empty URL; the caller gets no result either way.
     */
    fun get(url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        val requestBuilder = Request.Builder().apply {
            url(url)
            get()
        }
        getClient().newCall(requestBuilder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
            }

            // Closes the body unread so the connection's resources are released.
            override fun onResponse(call: Call, response: Response) {
                response.run {
                    body?.close()
                }
            }

        })
    }

    /**
     * The caller's Callback receives the outcome on an OkHttp dispatcher thread, not the calling
     * thread.
     */
    fun postJson(content: String, url: String, listener: Callback) {
        if (LogSwitch.isDebug()) {
            AdLog.e("c", "send body: $content")
        }
        val requestBuilder = Request.Builder().apply {
            url(url)
            // The field is public and mutable, so it is rebuilt here if it was set to null.
            if (JSON_MEDIA_TYPE == null) {
                JSON_MEDIA_TYPE = "application/json; charset=utf-8".toMediaType()
            }
            post(content.toRequestBody(JSON_MEDIA_TYPE))
        }
        getClient().newCall(requestBuilder.build()).enqueue(listener)
    }
}
