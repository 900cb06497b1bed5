/*
 * Runnable that dispatches on n to one of five tasks and casts u, v and w to the types each task
 * expects. Cases 0 to 2 forward the three objects to static methods. Case 3 fills a news view
 * holder's image grid. Any other n launches a coroutine, in a scope obtained from the promo
 * dialog, that runs a motion task.
 */
package com.amazon.aps.shared.util

import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.lifecycle.s_2
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.gms.common.util.BiConsumer
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler
import coroutines.CoroutineBuilders
import com.telrenia.android.dailynews.databinding.PromoLayoutBinding
import app.newsdetail.NewsDetailViewHolder3
import promo.PromoDialog

/**
 * Runs one of several small deferred tasks; [n] selects which one.
 */
class f_2(@JvmField val u: Any?, @JvmField val v: Any?, @JvmField val w: Any?, @JvmField val n: Int) :
    Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        // Any n above 3, or a negative n, takes the promo branch.
        when (n) {
            0 -> ApsAsyncUtil.c(u as ApsAsyncUtil.ApsExecutionListener<Any?>, v as ApsResult, w)
            1 -> VideoRendererEventListener.EventDispatcher.i(
                u as VideoRendererEventListener.EventDispatcher,
                v as Format,
                w as DecoderReuseEvaluation
            )
            2 -> ConfigGetParameterHandler.a(u as BiConsumer<String, ConfigContainer>, v as String, w as ConfigContainer)
            3 -> {
                val holder = u as NewsDetailViewHolder3
                // Passes the two string lists from v and w, a fixed 9 and the holder's own
                // listener to the image grid.
                holder.binding.imageGrid.setImages(v as List<String>, w as List<String>, 9, holder.imageListener)
            }
            else -> {
                val dialog = u as PromoDialog
                // The scope comes from s_2.a applied to the dialog; the launched task is a
                // MotionTask built from the motion layout in v and the binding in w.
                CoroutineBuilders.launch(
                    s_2.a(dialog),
                    null,
                    0,
                    PromoDialog.MotionCallback.MotionTask(v as MotionLayout, w as PromoLayoutBinding, null),
                    3
                )
            }
        }
    }
}
