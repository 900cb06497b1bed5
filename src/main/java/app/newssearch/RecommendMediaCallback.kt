/*
 * Forwards a recommended media string to the view model's submitMedia.
 */
package app.newssearch

import app.ui.common.StringCallback

class RecommendMediaCallback(private val fragment: SearchMediasFragment)  : StringCallback {

  override fun accept(recommendMedia: String) {
    fragment.viewModel.submitMedia(recommendMedia)
  }

}
