/*
 * Filters the fragment's adapter list against the event's mediaId and submits a new list built
 * from the items that remain.
 */
package app.newssearch

import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.model.NewsMedia

class BlockMediaUpdateAction(private val fragment: SearchMediasFragment,
                             private val event: BlockMediaEvent) {
  // Drops every item of the blocked media from the list shown.
  fun run() {
    val newsList = ArrayList<NewsMedia>()
    fragment.mAdapter.currentList.forEach { model ->
      val media: NewsMedia  = model
      if (event.mediaId != media.mediaId) {
        newsList.add(media)
      }
    }
    // If no item matches, the submitted list holds the same items in the same order.
    fragment.mAdapter.submitList(newsList)
  }
}
