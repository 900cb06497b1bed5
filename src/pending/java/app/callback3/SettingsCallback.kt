/*
 * Implements eight callback interfaces on one object that holds only a target and no tag. Each
 * method casts the target to its own expected type, so one instance is usable only through the
 * interface whose target type it holds. Most methods simply forward to the target, while apply
 * resets log event bookkeeping in a database and onApplyWindowInsets tracks a height value in the
 * handler's config.
 */
package app.callback3

import android.database.sqlite.SQLiteDatabase
import android.view.View

import androidx.activity.result.ActivityResultCallback
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import com.google.firebase.messaging.FirebaseMessaging
import com.telrenia.android.localnews.ui.mycontent.UserContentFragment2
import com.telrenia.android.localnews.ui.settings.LocalFollowCitySettingsActivity

import kotlin.jvm.functions.Function1

import immersion.EventHandler
import logstore.PlatformGlobalLogEventStoreHelper
import com.google.android.exoplayer2.util.Consumer
import playerimpl.SourceList
import viewcompat.InsetsListener

class SettingsCallback(
    @JvmField val target: Any,
) : OnSuccessListener<Any?>,
    SourceList.Listener,
    Consumer<Any?>,
    PlatformGlobalLogEventStoreHelper.Function<Any?, Any?>,
    FirebaseInstanceIdInternal.NewTokenListener,
    SwipeRefreshLayout.OnRefreshListener,
    ActivityResultCallback<Any?>,
    InsetsListener {
    @Suppress("UNCHECKED_CAST")
    override fun onSuccess(result: Any?) {
        (target as Function1<Any?, Any?>).invoke(result)
    }

    /**
     * The target Throwable must also be an Exception, otherwise the cast throws before t's e
     * method is called.
     */
    override fun accept(t: Any?) {
        val error = target as Throwable
        (t as androidx.media3.exoplayer.drm.a_2.a_3).e(error as Exception)
    }

    override fun apply(t: Any?): Any? {
        val store = target as PlatformGlobalLogEventStoreHelper
        val db = t as SQLiteDatabase

        // Clear the dropped event counts and record the current time as the last upload time.
        db.compileStatement("DELETE FROM log_event_dropped").execute()
        // The statement has no WHERE clause, so every state row gets the clock time, concatenated
        // into the SQL as a number, and the function returns null.
        db
            .compileStatement(
                "UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.clock.getTime(),
            ).execute()
        return null
    }

    /**
     * Finishes the activity whatever the result holds.
     */
    override fun onActivityResult(result: Any?) {
        (target as LocalFollowCitySettingsActivity).finish()
    }

    override fun onNewToken(tokenAsString: String) {
        FirebaseMessaging.a(target as FirebaseMessaging, tokenAsString)
    }

    override fun onRefresh() {
        (target as UserContentFragment2).loadData(true)
    }

    override fun onApplyWindowInsets(
        v: View?,
        insets: androidx.core.view.b_2,
    ): androidx.core.view.b_2 {
        val handler = target as EventHandler
        val statusBarTop = insets.a.h().b
        val config = handler.config
        // Log and remember the status bar height when it changes
        if (config.statusBarHeight != statusBarTop) {
            // For example, a stored 0 and a new 63 log "System--StatusBar---old-(0),new-(63))" and
            // store 63, while an unchanged value logs nothing. The insets are returned unchanged.
            config.logger().log(
                "System--StatusBar---old-(" + handler.config.statusBarHeight + "),new-(" + statusBarTop + "))",
            )
            handler.config.statusBarHeight = statusBarTop
        }
        return insets
    }
}
