/*
 * Ignores start and log events; on any timeout it clears every pending host handler callback and
 * message, then calls host.init().
 */
package app.newsdetail

import webview.WebEventListener

class WebLoadListener(private val host: NewsHtmlViewHolder) : WebEventListener {
    override fun onStart() {

    }

    override fun onLog(msg: String) {

    }

    override fun onTimeout(timeout: Boolean) {
        host.handler.removeCallbacksAndMessages(null)
        host.init()
    }
}
