/*
 * Wraps two kinds of work as a Callable chosen by kind. Kind 0 loads a composition synchronously
 * from a named asset, using the view's context. Every other kind runs a nested Callable, stores
 * its value in the holder's a field, and then counts down the holder's b field.
 */
package app.async

import com.airbnb.lottie.LottieAnimationView
import com.facebook.internal.b0_2
import java.util.concurrent.Callable

/**
 * Computes one of several results from the captured [target] and [argument]; [kind] selects the computation.
 */
class TaskCallable(val target: Any?, val argument: Any?, val kind: Int) : Callable<Any?> {

    override fun call(): Any? {
        when (kind) {
            0 -> {
                val view = target as LottieAnimationView
                val assetName = argument as String
                // When view.C is true, the asset name with an "asset_" prefix is passed as the
                // third argument; otherwise null is passed.
                val result: CompositionResult = if (view.C) {
                    CompositionFactory.fromAssetSync(view.context, assetName, "asset_$assetName")
                } else {
                    CompositionFactory.fromAssetSync(view.context, assetName, null)
                }
                return result
            }
            else -> {
                val holder = target as b0_2
                val callable = argument as Callable<*>
                try {
                    holder.a = callable.call()
                } finally {
                    val latch = holder.b
                    latch?.countDown()
                }
                return null
            }
        }
    }
}
