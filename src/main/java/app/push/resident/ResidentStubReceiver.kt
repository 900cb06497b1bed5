/*
 * Receives explicit broadcasts addressed to itself and does nothing with them.
 */
package app.push.resident

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class ResidentStubReceiver : BroadcastReceiver() {

    /**
     * Empty handler: delivery to this receiver has no further effect.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
    }

    companion object {
        val holder get() = this

        /** An explicit broadcast to this receiver (a notice's delete intent). */
        fun getIntent(requestCode: Int): Intent =
            Intent().setClassName("com.telrenia.android.dailynews", ResidentStubReceiver::class.java.name)
    }

}
