/*
 * Gives the web content container a fixed height that fills the visible area, then asks the
 * fragment to measure the page height again through JavaScript.
 */
package newsdetail

import android.view.ViewGroup
import android.widget.LinearLayout
import com.telrenia.android.localnews.ui.news.detail.NewsDetailActivity
import app.news.util.getScreenSize
import com.telrenia.android.dailynews.databinding.NewsContentWebBinding

class WebContentHeightUpdate(
    private val fragment: NewsContentWebFragment,
    private val binding: NewsContentWebBinding
) {
    operator fun invoke() {

        // Inside NewsDetailActivity, the height of the fragment container is used as it is now.
        // Any other host falls back to the screen height from getScreenSize.
        val displayHeight = if (fragment.activity is NewsDetailActivity) {
            (fragment.activity as NewsDetailActivity).binding.fragmentContainerView.height
        } else {
            fragment.requireActivity().getScreenSize().y
        }

        // The width matches the parent and the height is a fixed pixel count, which replaces the
        // container's previous layout params.
        val layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, displayHeight)
        binding.contentContainer.layoutParams = layoutParams
        fragment.measureWebHeightByJs(true)
    }
}
