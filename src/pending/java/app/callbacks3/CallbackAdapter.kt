/*
 * Adapts one captured target to six callback interfaces at once, so a single instance can be
 * registered wherever any of them is expected. Each override casts target to the type that
 * callback needs and forwards to it, so a mismatched target fails with ClassCastException only
 * when the callback fires. Only invoke reads kind, to choose between pushing player info and
 * reporting player release.
 */
package app.callbacks3

import analytics.AnalyticsCallback
import android.content.ClipData
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputContentInfo
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentResultListener
import bus.BusProvider
import bus.FlowBus
import captions.CaptionDecoder
import com.applovin.exoplayer2.c.i_2
import com.telrenia.android.localnews.core.eventbus.NewsFontChangeEvent
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import contentinfo.ContentPayload
import com.google.android.exoplayer2.decoder.DecoderOutputBuffer
import listeners.ActivityCallbacks
import playback.PlayerApi
import player.PlayerImpl

/**
 * Forwards one of several callback shapes to the captured [target]; [kind] selects the listener call.
 */
class CallbackAdapter(val target: Any, val kind: Int) :
    CommitContentListener, ActivityCallbacks.ResultCallback, DecoderOutputBuffer.Owner,
    i_2.a_2, ActivityResultCallback<ActivityResult>, FragmentResultListener {

    override fun onActivityResult(result: ActivityResult) {
        @Suppress("UNCHECKED_CAST")
        (target as (ActivityResult) -> Unit).invoke(result)
    }

    override fun onFragmentResult(requestKey: String, result: Bundle) {
        val activity = target as NewsDetailActivity
        // Results with any other request key are ignored and stay stored. With no FlowBus
        // registered, the font change event is dropped, but the stored result is still cleared.
        if (requestKey == "typeface_font_request_key") {
            val event = NewsFontChangeEvent()
            val bus = BusProvider.holder.get() as FlowBus?
            if (bus != null) {
                val name = NewsFontChangeEvent::class.java.name
                bus.post(false, name, event)
            }
            activity.supportFragmentManager.clearFragmentResult("typeface_font_request_key")
        }
    }

    override fun performReceiveContent(info: InputContentHolder, flags: Int, opts: Bundle?): Boolean {
        val view = target as View
        val sdkInt = Build.VERSION.SDK_INT
        var extras = opts
        // Flag 1 asks for a read permission grant on the content URI before delivering it
        if (sdkInt >= 25 && (flags and 1) != 0) {
            try {
                // If the permission request throws, the content is rejected: false is returned
                // before anything reaches the view.
                info.impl.requestPermission()
            } catch (e: Exception) {
                return false
            }
            val inputContentInfo = info.impl.unwrap() as InputContentInfo
            // The caller's bundle is copied rather than changed before the InputContentInfo is
            // added to it.
            extras = if (extras == null) Bundle() else Bundle(extras)
            extras.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", inputContentInfo)
        }
        val clip = ClipData(info.impl.description, ClipData.Item(info.impl.contentUri))
        val builder: ContentPayload.Builder =
            if (sdkInt >= 31) ContentPayload.Api31Builder(clip, 2) else ContentPayload.LegacyBuilder(clip, 2)
        builder.setLinkUri(info.impl.linkUri)
        builder.setExtras(extras)
        // A null remainder means the view consumed all of the content
        return ViewCompat.performReceiveContent(view, builder.build()) == null
    }

    override fun recycle(buffer: DecoderOutputBuffer) {
        val decoder = target as CaptionDecoder
        val captionBuffer = buffer as CaptionDecoder.CaptionOutputBuffer
        // Flags, timestamp and subtitle are reset before the buffer goes back onto the decoder's
        // available list, so a reused buffer carries nothing from its previous caption.
        captionBuffer.flags = 0
        captionBuffer.timeUs = 0L
        captionBuffer.subtitle = null
        decoder.availableOutputBuffers.add(captionBuffer)
    }

    override fun invoke(listener: Any?) {
        when (kind) {
            // Kind 1 sends the outer player's current info to the listener. Any other kind tells
            // the listener that the player was released.
            1 -> {
                val componentListener = target as PlayerImpl.ComponentListener
                (listener as PlayerApi.Listener).onInfoChanged(componentListener.outer.info)
            }
            else -> (listener as AnalyticsCallback).onPlayerReleased()
        }
    }

    /**
     * Narrows the codec to k_2 and passes it to the target's a method; nothing is kept here.
     */
    override fun releaseOutputBuffer(mediaCodec: i_2) {
        (target as com.applovin.exoplayer2.i.d_2).a(mediaCodec as com.applovin.exoplayer2.i.k_2)
    }
}
