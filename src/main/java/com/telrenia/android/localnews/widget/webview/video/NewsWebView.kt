package com.telrenia.android.localnews.widget.webview.video

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.web.WebChromeListener
import web.WebEventListener

/**
 * The web view of the news pages: it keeps the scroll position a page restores and the content
 * height the page measured, pauses the page's media, and sizes its text by the reading font gear.
 */
class NewsWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    companion object {
        /**
         * The reading font gear as text zoom, in the steps the text views use: gear 1 is the
         * 17 sp text, each gear adds 2 sp.
         */
        fun apply(fontGear: Int, webView: WebView) {
            webView.settings.textZoom = ((fontGear - 1) * 2 + 17) * 100 / 17
        }
    }

    var restoreScroll = false
    var savedScrollY = 0
    var measuredContentHeight = 0
        private set

    fun setMeasureWebViewContentHeight(height: Int) {
        measuredContentHeight = height
    }

    /** Progress reaches the listener; at 100 the page is ready. */
    fun setProgressListener(listener: WebChromeListener) {
        webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                listener.onProgress(newProgress)
                if (newProgress == 100) listener.isReady()
            }
        }
    }

    fun setWebEventListener(listener: WebEventListener) {
        webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                listener.onLoadingStateChanged(true)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                listener.onLoadingStateChanged(false)
                listener.onPageFinished()
            }
        }
    }

    /** Pauses the videos and sounds of the page. */
    fun pausePlayback() {
        evaluateJavascript(
            "document.querySelectorAll('video,audio').forEach(function(m){m.pause();});",
            null
        )
    }
}
