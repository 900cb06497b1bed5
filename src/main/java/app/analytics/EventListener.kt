package app.analytics

import events.BaseEvent

/** Told of each event the tracker queues and of each report (flush) it starts. */
interface EventListener {
    fun onEventSend(event: BaseEvent)

    fun onReportStart()
}
