package task

import android.content.Context
import api.UserApiHolder
import api.UserSession
import app.news.util.NewsCoroutines
import com.telrenia.android.localnews.model.AuthModel
import com.telrenia.android.localnews.network.req.InitType
import com.tencent.mmkv.MMKV
import json.GsonProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Starts the app's session: /api/enter/init answers with the (guest or signed-in) account and its
 * token, which UserSession stores and TokenInterceptor sends with every request. Work that needs
 * the session hands a [Listener]; it hears once the init has answered, at once when a token is
 * already there. Waits here until UserApiHolder and UserSession compile.
 */
object TaskRunner {

    /** The session token; empty until an init has answered. */
    @Volatile
    var token: String = ""
        private set

    /** True while an init request is out. */
    val loading = AtomicBoolean(false)

    /** Listeners waiting for the init under way; each hears once. */
    val pendingListeners = ArrayList<Listener>()

    /** The init's answer: the account, or null when the request failed. */
    class Event(val authModel: AuthModel?)

    interface Listener {
        fun onEvent(event: Event?)
    }

    /** Takes the token of the stored session, where there is one (a run's static outlives its store). */
    fun prepare(context: Context) {
        token = try {
            GsonProvider.getGson().fromJson(MMKV.defaultMMKV().decodeString("key_auth_model"), AuthModel::class.java)?.token ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    /** Sends an init unless one is out; the waiting listeners hear when it answers. */
    fun requestToken(context: Context) {
        if (!loading.compareAndSet(false, true)) return
        NewsCoroutines.ioScope.launch {
            val authModel = UserApiHolder.request { initEnterRx(InitType()).first() }.data?.data
            if (authModel != null) {
                UserSession.onAuthModelChanged(authModel)
                authModel.token?.let { token = it }
            }
            loading.set(false)
            val listeners = synchronized(pendingListeners) {
                pendingListeners.toList().also { pendingListeners.clear() }
            }
            listeners.forEach { it.onEvent(Event(authModel)) }
        }
    }

    /** Runs [listener] once the session is there, starting it when it is not. */
    fun run(context: Context, listener: Listener?) {
        prepare(context)
        if (token.isNotEmpty()) {
            listener?.onEvent(Event(null))
            return
        }
        if (listener != null) synchronized(pendingListeners) { pendingListeners.add(listener) }
        requestToken(context)
    }
}
