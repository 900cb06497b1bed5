/*
 * Click listener whose action depends on kind. 0 writes a fixed longitude and latitude into the
 * mock-location dialog, 1 closes a UserReactionAndPostFragment, 2 handles acceptance on the
 * location guide screen, and any other value forwards search text. target is cast by kind, so the
 * two must match.
 */
package app.ui.location

import android.view.View
import app.news.util.Analytics
import app.news.util.isDebounced
import app.ui.common.SearchInputView
import com.telrenia.android.localnews.ui.splash.NewGuideLocationActivity
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.DialogLocationMockBinding
import menu.UserReactionAndPostFragment

class GuideClickListener internal constructor(private val target: Any, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val dialogBinding = target as DialogLocationMockBinding
                // Same pair as the third preset button in MockLocationDialog.
                dialogBinding.etLon.setText("-79.3733")
                dialogBinding.etLat.setText("43.7417")
            }

            1 -> (target as UserReactionAndPostFragment).close()
            2 -> {
                (target as NewGuideLocationActivity).let {
                    Analytics.tracker.logEventParam(
                        "Location_Yes_Click",
                        "From",
                        it.from
                    )
                    // The accepted flag is stored before onLocationAccepted(), and a storage
                    // failure is swallowed, so the activity still proceeds.
                    try {
                        MMKV.defaultMMKV().encode("location_permisson_key", true)
                    } catch (e: Exception) {
                        e.toString()
                    }
                    it.onLocationAccepted()
                }
            }

            else -> (target as SearchInputView).let {
                // Forwards the current search text only when isDebounced() returns
                // false. Nothing is sent when searchCallback is null.
                if (!isDebounced()) it.searchCallback?.accept(it.binding.etSearch.text.toString())
            }
        }
    }

}
