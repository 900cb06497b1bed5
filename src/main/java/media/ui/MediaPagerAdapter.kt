/*
 * Supplies the two pages of the media home screen: position 1 gets a HomeTabFragment and any other
 * position gets a MediaDetailFragment, both built from the activity's mediaId and media type.
 */
package media.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.telrenia.android.localnews.ui.news.media.MediaHomeActivity

class MediaPagerAdapter(
    private val activity: MediaHomeActivity,
    fm: FragmentManager,
    lifecycle: Lifecycle,
) : FragmentStateAdapter(fm, lifecycle) {
    override fun getItemCount(): Int {
        return 2
    }

    /**
     * The media type falls back to 0 while activity.media is null, so pages created before it is
     * set receive type 0.
     */
    override fun createFragment(position: Int): Fragment {
        if (position == 1) {
            return HomeTabFragment.newInstance(activity.mediaId,
                activity.media?.mediaType ?: 0)
        } else {
            val mediaId = activity.mediaId
            return MediaDetailFragment.newInstance(mediaId, activity.media?.mediaType ?: 0)
        }

    }
}
