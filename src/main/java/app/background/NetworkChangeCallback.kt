/*
 * Turns a network becoming available into a sticky NetworkChangeEvent(true) on the shared
 * EventBusViewModel. Losing a network posts nothing.
 */
package app.background

import android.net.ConnectivityManager
import android.net.Network
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.eventbus.NetworkChangeEvent

class NetworkChangeCallback : ConnectivityManager.NetworkCallback() {

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        // If ViewModelHolder returns no view model, the event is silently dropped.
        ViewModelHolder.getViewModel<EventBusViewModel>()?.run {
            postSticky(false, NetworkChangeEvent::class.java.name, NetworkChangeEvent(true))
        }
    }

    override fun onLost(network: Network) {
        super.onLost(network)
    }
}
