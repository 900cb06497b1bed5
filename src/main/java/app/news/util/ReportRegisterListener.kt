/*
 * An analytics listener that tells the ad SDK about a registration whenever a RegisterEvent is
 * sent. onReportStart does nothing.
 */
package app.news.util

import android.content.Context
import events.BaseEvent
import app.analytics.EventListener
import app.analytics.event.RegisterEvent
import com.optimobi.ads.optAdApi.OptAdSdk

class ReportRegisterListener(private val context: Context) : EventListener {
    override fun onEventSend(event: BaseEvent) {
        try {
            if (event is RegisterEvent) {
                OptAdSdk.reportRegister(context)
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    override fun onReportStart() {
    }
}
