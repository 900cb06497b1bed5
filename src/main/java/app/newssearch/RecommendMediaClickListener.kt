/*
 * Forwards a chosen recommended media string to the search fragment's view model for submission.
 */
package app.newssearch

import app.ui.common.StringCallback

class RecommendMediaClickListener(private val fragment: SearchNewsFragment) : StringCallback {

    override fun accept(recommendMedia: String) {
        fragment.viewModel.submitMedia(recommendMedia)
    }
}
