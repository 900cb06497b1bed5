/*
 * Carries a fourth group of posted callbacks, with caseIndex choosing the branch in run() and both
 * arguments cast to that branch's types. The branches forward an AudioSink.a_2 value to
 * dispatcher.b.c, deliver a payload to a CallbackHost and start a billing purchase details query.
 * For any index outside 0 to 2, they hand a SurfaceTexture to SphericalGLSurfaceView.a.
 */
package app.dispatch2

import android.graphics.SurfaceTexture
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.c_2
import billing.BillingClientWrapper
import callbacks.CallbackHost
import callbacks.CallbackSource
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.facebook.internal.instrument.crashshield.CrashShieldHandler

/**
 * Runs one of several posted callbacks, chosen by [caseIndex], on its two stored arguments.
 */
class SurfaceAndPurchaseRunnable(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val caseIndex: Int,
) : Runnable {

    override fun run() {
        when (caseIndex) {
            0 -> {
                val dispatcher = firstArg as c_2.a_2
                val config = secondArg as AudioSink.a_2?
                dispatcher.b.c(config)
            }
            1 -> {
                val host = firstArg as CallbackHost
                val payload = secondArg as CallbackSource.Payload
                host.onPayload(payload)
            }
            2 -> {
                val wrapper = firstArg as BillingClientWrapper
                val queryPurchaseHistoryRunnable = secondArg as Runnable
                // The whole call is skipped while CrashShieldHandler reports BillingClientWrapper as
                // crashing, and any Throwable goes to CrashShieldHandler instead of propagating.
                if (!CrashShieldHandler.isObjectCrashing(BillingClientWrapper::class.java)) {
                    try {
                        // Passing a new ArrayList copies historyPurchases, so queryDetails works
                        // on a snapshot that later changes to the wrapper's list do not alter; the
                        // runnable is passed along unchanged.
                        wrapper.queryDetails(ArrayList(wrapper.historyPurchases), queryPurchaseHistoryRunnable)
                    } catch (e: Throwable) {
                        CrashShieldHandler.handleThrowable(e, BillingClientWrapper::class.java)
                    }
                }
            }
            else -> SphericalGLSurfaceView.a(firstArg as SphericalGLSurfaceView, secondArg as SurfaceTexture?)
        }
    }
}
