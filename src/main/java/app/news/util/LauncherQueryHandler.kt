/*
 * Extends AsyncQueryHandler so that a RuntimeException on the worker thread does not crash it.
 * SafeWorkerHandler catches the exception and sends it back to the calling thread as the result.
 * handleMessage then logs such a result, together with the app's launcher activity name, instead
 * of passing it to the normal callbacks.
 */
package app.news.util

import android.content.AsyncQueryHandler
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.telrenia.android.localnews.NewsApplication

class LauncherQueryHandler(resolver: ContentResolver) : AsyncQueryHandler(resolver) {

    /**
     * 捕获工作线程中的RuntimeException，并将其作为结果发回给主线程处理
     */
    protected inner class SafeWorkerHandler(looper: Looper) : WorkerHandler(looper) {
        override fun handleMessage(msg: Message) {
            try {
                super.handleMessage(msg)
            } catch (exception: RuntimeException) {
                // The reply keeps the original what and arg1, which hold the operation and token,
                // so it is delivered like a normal completion.
                val args = msg.obj as WorkerArgs
                val reply = args.handler.obtainMessage(msg.what)
                args.result = exception
                reply.obj = args
                reply.arg1 = msg.arg1
                reply.sendToTarget()
            }
        }
    }

    /**
     * Replaces the default worker handler, so every query runs inside the catch above.
     */
    override fun createHandler(looper: Looper): Handler {
        return SafeWorkerHandler(looper)
    }

    override fun handleMessage(msg: Message) {
        val args = msg.obj
        // Only worker replies whose result is a RuntimeException are intercepted; every other
        // message goes to the superclass.
        if (args is WorkerArgs) {
            val result = args.result
            if (result is RuntimeException) {
                try {
                    val context = NewsApplication.INSTANCE
                    val packageManager = context.packageManager
                    val intent = Intent("android.intent.action.MAIN").apply {
                        setPackage(context.packageName)
                        addCategory("android.intent.category.LAUNCHER")
                    }
                    var resolveInfo: ResolveInfo? = null
                    try {
                        // If no activity matches with the default-only flag, the lookup is retried
                        // with no flags. A failed lookup leaves the name null.
                        resolveInfo = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
                        if (resolveInfo == null) {
                            resolveInfo = packageManager.resolveActivity(intent, 0)
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                    val appClass = resolveInfo?.activityInfo?.name
                    CrashLogger.instance.logThrowable("Sony badge Error launch:$appClass", result)
                    // The rethrown exception is caught just below, so it is printed and the method
                    // returns without calling the superclass.
                    throw result
                } catch (e1: Exception) {
                    e1.printStackTrace()
                    return
                }
            }
        }
        super.handleMessage(msg)
    }
}
