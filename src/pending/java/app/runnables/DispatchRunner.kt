/*
 * Runs one deferred action chosen by kind. It can install a new video surface texture, replace the
 * repeating indexing timer, or hand the argument to a static helper on the target's class. All
 * state lives on the target objects; the runner keeps only the references captured when it was
 * built.
 */
package app.runnables

import android.graphics.SurfaceTexture
import android.util.Log
import android.view.Surface
import com.appsflyer.internal.AFi1kSDK
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import indexing.IndexingScheduler
import java.util.Timer
import java.util.TimerTask

/**
 * Runs one of several deferred actions on the captured [target] with an [argument]; [kind] selects the action.
 */
class DispatchRunner(val target: Any?, val argument: Any?, val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val host = target as VideoSurfaceHost
                val texture = argument as SurfaceTexture
                // The old texture and surface are read first and released only after every
                // listener has been given the new surface. The previous surface therefore stays
                // valid until its replacement is announced.
                val oldTexture = host.surfaceTexture
                val oldSurface = host.surface
                val surface = Surface(texture)
                host.surfaceTexture = texture
                host.surface = surface
                for (listener in host.listeners) {
                    listener.onVideoSurfaceCreated(surface)
                }
                oldTexture?.release()
                oldSurface?.release()
            }
            1 -> AFi1kSDK.e(target as AFi1kSDK, argument as Runnable)
            2 -> {
                val scheduler = target as IndexingScheduler
                val indexingTask = argument as TimerTask
                // Nothing is scheduled while CrashShieldHandler marks IndexingScheduler as crashing.
                if (!CrashShieldHandler.isObjectCrashing(IndexingScheduler::class.java)) {
                    // Exceptions are logged here. Other throwables reach CrashShieldHandler.
                    try {
                        try {
                            val previousTimer = scheduler.indexingTimer
                            // Cancelling the previous timer keeps only one indexing timer alive,
                            // and clearing lastResult drops any result from the earlier run.
                            previousTimer?.cancel()
                            scheduler.lastResult = null
                            val timer = Timer()
                            // The task first runs with no delay and then every 1000 ms: at 0 s, 1
                            // s, 2 s and so on. If this TimerTask was already scheduled or
                            // cancelled, scheduleAtFixedRate throws IllegalStateException. The
                            // inner catch logs it, and the new timer is not stored.
                            timer.scheduleAtFixedRate(indexingTask, 0L, 1000L)
                            scheduler.indexingTimer = timer
                        } catch (e: Exception) {
                            Log.e(IndexingScheduler.TAG, "Error scheduling indexing job", e)
                        }
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, IndexingScheduler::class.java)
                    }
                }
            }
            else -> AudioRendererEventListener.EventDispatcher.c(
                target as AudioRendererEventListener.EventDispatcher,
                argument as Exception
            )
        }
    }
}
