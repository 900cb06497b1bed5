package newsdetail

import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.databinding.NewsContentBinding

class ScrollbarLayoutListener2(private val detailFragment: NewsContentFragment, private val viewBinding: NewsContentBinding) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // This runs on every layout pass until the scrollbar has been shown once, and then it
        // stops acting.
        if (!detailFragment.scrollbarShown) {
            val recyclerView: RecyclerView = this.viewBinding.listContent
            detailFragment.scrollRecyclerView(recyclerView, 0)
            // The list can still scroll down, so the scrollbar is shown. Otherwise it is set to
            // invisible, which keeps its layout space.
            if (this.viewBinding.listContent.canScrollVertically(1)) {
                detailFragment.scrollbarShown = true
                this.viewBinding.scrollbar.setVisibility(View.VISIBLE)
            } else {
                this.viewBinding.scrollbar.setVisibility(View.INVISIBLE)
            }
        }
    }
}
