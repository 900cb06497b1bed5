package discovery

import com.telrenia.android.localnews.model.CategoryMediaItem

/** Orders the discovery page's media groups by their category's place, smallest first. */
class ActivityController : Comparator<CategoryMediaItem> by compareBy({ it.position })
