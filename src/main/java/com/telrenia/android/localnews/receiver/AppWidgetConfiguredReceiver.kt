/*
 * Turns a widget-configured broadcast into an AddWidgetEvent on the app-wide event bus. It reads
 * the class name extra from the intent and posts it as an event. A missing extra becomes an empty
 * string. If no event bus view model is available, the broadcast is dropped.
 */
package com.telrenia.android.localnews.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.AddWidgetEvent

class AppWidgetConfiguredReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Built on first access from the application's package name, so NewsApplication.INSTANCE
         * must already be set.
         */
        val actionLazy = lazy {
            "${NewsApplication.INSTANCE.packageName}.ACTION_APPWIDGET_CONFIGURED"
        }

        val extraClassNameKey = "ex_class_name"
    }

    override fun onReceive(context: Context, intent: Intent) {
        when(intent.action) {
            actionLazy.value -> {
                val className = intent.getStringExtra(extraClassNameKey)
                val event = AddWidgetEvent(className ?: "")
                // The safe call drops the event when the holder has no view model.
                val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
                eventBus?.postEvent(false, AddWidgetEvent::class.java.name, event)
            }
        }
    }
}
