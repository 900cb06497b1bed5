package ai

import android.os.Handler
import android.os.Message
import newsdetail.NewsContentFragment

/** The callback of the native content page's main handler: the page posts runnables only, so every message is taken as handled. */
class MainMessageCallback(private val fragment: NewsContentFragment, private val kind: Int) : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean = true
}
