package interceptor

import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale
import java.util.TimeZone

/**
 * Adds the common query parameters to every request: the language and country of the app's
 * locale and the time zone.
 */
class ParamsInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val locale = Locale.getDefault()
        val url = request.url.newBuilder()
            .setQueryParameter("lang", locale.language)
            .setQueryParameter("country", locale.country)
            .setQueryParameter("tz", TimeZone.getDefault().id)
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
