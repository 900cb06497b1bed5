package interceptor

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the headers that describe the client to every request: platform, OS version and device.
 */
class HeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header("platform", "android")
            .header("os-version", Build.VERSION.SDK_INT.toString())
            .header("device-model", "${Build.MANUFACTURER} ${Build.MODEL}")
            .build()
        return chain.proceed(request)
    }
}
