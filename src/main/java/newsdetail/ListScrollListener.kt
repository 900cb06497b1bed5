/*
 * On every scroll change in the view tree, asks the fragment to smooth-scroll listContent, but
 * only while scrollView has some part visible on screen; getGlobalVisibleRect returns false when
 * it is fully off screen, so nothing is scrolled then.
 */
package newsdetail

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.telrenia.android.dailynews.databinding.NewsContentWebBinding

/**
 * 列表滚动监听
 */
class ListScrollListener(
    private val viewBinding: NewsContentWebBinding, private val fragment: NewsContentWebFragment
) : ViewTreeObserver.OnScrollChangedListener {

    override fun onScrollChanged() {
        var visit = Rect()
        // 视图在屏幕上可见时才处理列表
        if (viewBinding.scrollView.getGlobalVisibleRect(visit)) {
            viewBinding.apply {
                fragment.scrollToPosition(listContent, smooth = true)
            }
        }
    }
}
