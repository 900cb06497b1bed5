/*
 * Adapts a file fetch completion and several player listener events to their targets. When a file
 * is ready, the resource slave receives its source and file before its optional ready action runs,
 * so that action sees both. invoke picks one of three listener calls by kind, and any kind other
 * than 0 or 1 takes the last one.
 */
package app.callbacks2

import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.util.ListenerSet
import downloads.FileFetcher
import listeners.ActivityCallbacks.ResultCallback
import com.google.android.exoplayer2.source.LoadEventInfo
import resources.ResourceLoader
import resources.ResourceSource
import java.io.File

class FileCallbackAdapter(private val first: Any?, private val second: Any?, private val kind: Int) :
    ResultCallback, com.applovin.exoplayer2.l.p_2.a_2, FileFetcher.Callback, ListenerSet.Event<Any?> {

    override fun onFileReady(file2: File) {
        val u = first as ResourceLoader.Slave
        val v = second as ResourceSource
        u.source = v
        u.file = file2
        u.onReady?.run()
    }

    override fun invoke(p1: Any?) {
        when (kind) {
            // Kind 0 passes the stored event info and load info straight to the listener.
            0 -> (p1 as AnalyticsEventListener).onMediaLoadData(
                first as AnalyticsEventListener.EventInfo,
                second as LoadEventInfo
            )
            1 -> com.applovin.exoplayer2.a.a_2.K(
                first as com.applovin.exoplayer2.a.b_2.a_2,
                second as Exception,
                p1 as com.applovin.exoplayer2.a.b_2
            )
            else -> AnalyticsCollector.e(
                first as AnalyticsListener.EventTime,
                second as String,
                p1 as AnalyticsListener
            )
        }
    }
}
