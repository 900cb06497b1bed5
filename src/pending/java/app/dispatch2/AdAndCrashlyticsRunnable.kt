/*
 * Packs two untyped arguments and an integer selector into one Runnable, so callers can post any
 * of seven different callbacks through a single class; AdsAndRecyclerRunnable, for example, posts
 * it to a Handler with index 0. run() casts firstArg and secondArg to whatever its branch expects,
 * so each caseIndex must be paired with matching argument types, or the cast throws
 * ClassCastException when the runnable executes rather than when it is built. Indices 0 to 5
 * forward to a library or app method, and every other index reports an interstitial ad price.
 */
package app.dispatch2

import androidx.lifecycle.s_2
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.c_2
import com.telrenia.android.dailynews.databinding.ProductBinding
import com.telrenia.android.dailynews.databinding.RateDialogBinding
import com.anythink.core.api.ATAdInfo
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import coroutine.ScopeLaunchers
import app.dialog.RateDialog
import dialog.RateDialogBindingTask
import subscribe.SubscribeProductFragment
import ads.topon.ToponInterstitialAdapter
import topon.ToponPriceUtils

/**
 * Runs one of several posted callbacks, chosen by [caseIndex], on its two stored arguments.
 */
class AdAndCrashlyticsRunnable(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val caseIndex: Int,
) : Runnable {

    override fun run() {
        when (caseIndex) {
            0 -> {
                val dispatcher = firstArg as c_2.a_2
                val config = secondArg as AudioSink.a_2?
                dispatcher.b.f(config)
            }
            1 -> com.applovin.exoplayer2.b.g_2.a_2.h(
                firstArg as com.applovin.exoplayer2.b.g_2.a_2,
                secondArg as com.applovin.exoplayer2.c.e_2?,
            )
            2 -> DrmSessionEventListener.EventDispatcher.d(
                firstArg as DrmSessionEventListener.EventDispatcher,
                secondArg as DrmSessionEventListener?,
            )
            3 -> CrashlyticsCore.c(firstArg as CrashlyticsCore, secondArg as Throwable?)
            4 -> {
                val dialog = firstArg as RateDialog
                val binding = secondArg as RateDialogBinding
                // Branches 4 and 5 share this shape: whatever s_2.a returns for the host becomes
                // the first argument to ScopeLaunchers.launch, and the task gets the binding plus
                // a null second argument.
                ScopeLaunchers.launch(s_2.a(dialog), null, 0, RateDialogBindingTask(binding, null), 3)
            }
            5 -> {
                val fragment = firstArg as SubscribeProductFragment
                val binding = secondArg as ProductBinding
                ScopeLaunchers.launch(
                    s_2.a(fragment),
                    null,
                    0,
                    SubscribeProductFragment.MotionReplayCoroutine(binding, null),
                    3,
                )
            }
            else -> {
                // Reached for any caseIndex outside 0 to 5, negatives included, so a mismatched
                // index surfaces as a ClassCastException here.
                val listener = firstArg as ToponInterstitialAdapter.StatusListener
                val adInfo = secondArg as ATAdInfo?
                val adapter = listener.`this$0`
                val interstitial = adapter.interstitial
                // Both the interstitial and the ad info must be present. If either is null, the
                // adapter notifies 0.0 and adPrice keeps its previous value.
                if (interstitial != null && adInfo != null) {
                    adapter.adPrice = ToponPriceUtils.getAdPrice(interstitial, adInfo, "f")
                    // owner is the same object as adapter, read again through the listener, so
                    // owner.adPrice is the price just stored on the line above.
                    val owner = listener.`this$0`
                    owner.notifyPrice(owner.adPrice)
                } else {
                    adapter.notifyPrice(0.0)
                }
            }
        }
    }
}
