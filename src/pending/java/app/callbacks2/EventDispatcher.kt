/*
 * One instance serves three callback interfaces, and its untyped fields change meaning with the
 * interface used. As a database function it reports whether any stored event belongs to a
 * transport context. As a listener-set event it picks a player or analytics notification by mode.
 * As an error listener it passes the error on to a location callback. Each method casts the fields
 * unchecked.
 */
package app.callbacks2

import android.database.sqlite.SQLiteDatabase
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.analytics.AnalyticsListener
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.util.ListenerSet
import common.CursorFunctions
import common.VideoSize
import errors.ErrorCode
import errors.ErrorListener
import location.CityLocator
import persistence.EventStore
import com.google.android.datatransport.runtime.TransportContext

class EventDispatcher(val receiver: Any?, val callback: Any?, val mode: Int) :
    com.applovin.exoplayer2.l.p_2.a_2<Any?>, EventStore.Function<Any?, Any?>,
    ListenerSet.Event<Any?>, ErrorListener {

    /**
     * Returns false when the context has no id. Otherwise it returns whether any event row exists
     * for that id; for example, id 42 with three matching events yields true.
     */
    override fun apply(input: Any?): Any? {
        val eventStore = receiver as EventStore
        val transportContext = callback as TransportContext
        val database = input as SQLiteDatabase
        val contextId = eventStore.getTransportContextId(database, transportContext)
        return if (contextId == null) {
            false
        } else {
            // tryWithCursor applies HAS_ROW to the cursor, and LIMIT 1 stops the query at the
            // first match.
            EventStore.tryWithCursor(
                eventStore.getDatabase()
                    .rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", arrayOf(contextId.toString())),
                CursorFunctions.HAS_ROW
            )
        }
    }

    override fun invoke(listener: Any?) {
        when (mode) {
            0 -> (listener as PlayerEventListener).onSinkError()
            1 -> (listener as PlayerEventListener).onDecoderError()
            // The size change is delivered before the dimensions-changed call, so the listener
            // already has the new size when the second call arrives.
            2 -> {
                val videoSize = callback as VideoSize
                val eventListener = listener as PlayerEventListener
                eventListener.onVideoSizeChanged(videoSize)
                eventListener.onVideoDimensionsChanged()
            }
            3 -> com.applovin.exoplayer2.a.a_2.x(
                receiver as com.applovin.exoplayer2.a.b_2.a_2,
                callback as Exception,
                listener as com.applovin.exoplayer2.a.b_2
            )
            else -> AnalyticsCollector.b0(
                receiver as AnalyticsListener.EventTime,
                callback as MediaLoadData,
                listener as AnalyticsListener
            )
        }
    }

    /**
     * Receiver must be a CityLocator and callback its LocationCallback. The error goes out with
     * code -2 and the error code's string form.
     */
    override fun onError(errorCode: ErrorCode) {
        (receiver as CityLocator).dispatchError(callback as CityLocator.LocationCallback, -2, errorCode.toString())
    }
}
