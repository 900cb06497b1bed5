package interceptor

import com.google.gson.JsonParser
import com.tencent.mmkv.MMKV
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the session token with every request, in the "token" header. The token comes from
 * /api/enter/init (or a login) inside the AuthModel that UserSession keeps under "key_auth_model";
 * before the first init there is none and the request goes without it.
 */
class TokenInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = sessionToken()
        val request = chain.request()
        if (token.isEmpty()) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("token", token).build())
    }

    private fun sessionToken(): String = try {
        val json = MMKV.defaultMMKV().decodeString("key_auth_model") ?: ""
        val token = if (json.isEmpty()) null else JsonParser.parseString(json).asJsonObject.get("token")
        if (token == null || token.isJsonNull) "" else token.asString
    } catch (e: Exception) {
        e.toString()
        ""
    }
}
