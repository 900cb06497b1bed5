package discovery

import com.telrenia.android.localnews.model.CategoryMediaItem

/** The order of the media groups: by their category's order number. */
class ActivityController : Comparator<CategoryMediaItem> {
    override fun compare(a: CategoryMediaItem, b: CategoryMediaItem): Int = a.position.compareTo(b.position)
}
