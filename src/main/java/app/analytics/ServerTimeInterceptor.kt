/*
 * Keeps a server-time anchor from the HTTP Date header of OkHttp responses. intercept times each
 * exchange on the monotonic elapsedRealtime clock. When the round trip beats the best one so far,
 * it stores server time as an offset from elapsedRealtime. getServerTimeMillis reads that anchor
 * from the companion instance and uses it when the device clock disagrees.
 */
package app.analytics

import android.os.SystemClock
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.internal.http.RealInterceptorChain
import java.io.IOException

/**
 * 通过 OkHttp Interceptor 从 HTTP 响应解析服务器 Date 头，构建粗略时间锚点。
 */
class ServerTimeInterceptor : Interceptor {

    /**
     * Adding the current elapsedRealtime to this gives the estimated server epoch time.
     */
    var offsetMillis: Long = 0L
    /**
     * MAX_VALUE means no sample yet; it only shrinks, so a slower exchange never replaces the
     * anchor.
     */
    @Volatile var minRoundTripMillis: Long = Long.MAX_VALUE
    var hasServerTime: Boolean = false

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
        val realChain = chain as RealInterceptorChain
        val request = realChain.request()
        val requestTimeMillis = SystemClock.elapsedRealtime()
        val response = realChain.proceed(request)
        val responseTimeMillis = SystemClock.elapsedRealtime()
        val elapsedMillis = responseTimeMillis - requestTimeMillis

        val dateHeader = response.headers
        // This pre-check runs without the lock. It is repeated under the lock because another call
        // may store a faster sample in the meantime.
        if (dateHeader != null && elapsedMillis < minRoundTripMillis) {
            try {
                val headerDate = dateHeader.get("Date")
                val serverDate = if (headerDate != null) dateHeader.getDate("Date") else null
                if (serverDate != null) {
                    val serverTimeMillis = serverDate.time
                    // This locks the interceptor itself, while getServerTimeMillis locks the
                    // companion instance, so the two share a monitor only when that instance is
                    // the one installed in the client.
                    synchronized(this) {
                        if (elapsedMillis < minRoundTripMillis) {
                            offsetMillis = serverTimeMillis - SystemClock.elapsedRealtime()
                            hasServerTime = true
                            minRoundTripMillis = elapsedMillis
                        }
                    }
                }
            } catch (e: Throwable) {
            }
        }
        return response
    }

    companion object {
        @JvmStatic
        fun getServerTimeMillis(): Long {
            val instance = instance
            synchronized(instance) {
                val systemMillis = System.currentTimeMillis()
                if (instance.hasServerTime) {
                    val ntpTime = instance.offsetMillis + SystemClock.elapsedRealtime()
                    val rtt = instance.minRoundTripMillis
                    // Example: ntpTime 1,000,000 and rtt 300 accept device times from 1,000,000 to
                    // 1,000,100; outside that range, ntpTime is returned.
                    if (rtt != Long.MAX_VALUE && (systemMillis < ntpTime || systemMillis > ntpTime + rtt / 3)) {
                        return ntpTime
                    }
                }
                return systemMillis
            }
        }

        @JvmField
        val instance: ServerTimeInterceptor = ServerTimeInterceptor()
    }
}
