package com.telrenia.android.localnews.ui.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.eventbus.ClosePushActivityEvent

/**
 * Hears "com.news.base.push.close", which a push page sends with its class name and app id when it
 * opens, and hands it on as a ClosePushActivityEvent so that the other push pages close.
 */
class ClosePushActivityReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent ?: return
        val event = ClosePushActivityEvent(intent.getStringExtra("name") ?: "", intent.getStringExtra("appId") ?: "")
        (ViewModelHolder.getViewModel() as EventBusViewModel?)
            ?.postSticky(false, ClosePushActivityEvent::class.java.name, event)
    }
}
