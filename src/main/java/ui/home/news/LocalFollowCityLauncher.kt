/*
 * Zero-argument function object that, when invoked, opens the followed-city settings screen from
 * the local fragment's host activity.
 */
package ui.home.news

import com.telrenia.android.localnews.ui.settings.LocalFollowCitySettingsActivity

class LocalFollowCityLauncher(val owner: LocalFragment) : () -> Unit {
    override fun invoke(): Unit {
        val activity = owner.requireActivity()
        LocalFollowCitySettingsActivity.Companion.start(activity, 1)
    }
}
