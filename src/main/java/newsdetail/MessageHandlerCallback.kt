/*
 * Handler callback that reports every message as handled without acting on it.
 */
package newsdetail

import android.os.Handler
import android.os.Message

class MessageHandlerCallback(val fragment: NewsContentHtmlFragment) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        return true
    }
}
