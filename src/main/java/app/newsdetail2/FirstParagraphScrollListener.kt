/*
 * On every scroll change, asks the paragraph view to load its ad whenever any part of the ad
 * layout is visible on screen.
 */
package app.newsdetail2

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.telrenia.android.localnews.widget.news.detail.NewsCommonFirstParagraphView

class FirstParagraphScrollListener(private val view: NewsCommonFirstParagraphView, private val rect: Rect) :
    ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        // The shared rect only serves as scratch space here; the boolean result alone decides.
        if (view.binding.layoutAd.getGlobalVisibleRect(rect)) {
            view.loadAd()
        }
    }
}
