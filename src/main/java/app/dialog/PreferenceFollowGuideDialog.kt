/*
 * Guide bottom sheet that, when shown, records the show time and writes a persistent flag to the
 * default MMKV store marking it as seen. The OK button dismisses at once, while background taps
 * are ignored until the minimum display time has passed.
 */
package app.dialog

import android.view.LayoutInflater
import androidx.fragment.app.FragmentManager
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.FollowGuideBinding

class PreferenceFollowGuideDialog : BaseBottomDialogFragment<FollowGuideBinding>() {
    private var shownAtMillis: Long = 0L
    private var minDisplayMillis: Long = 2000

    override fun createBinding(): FollowGuideBinding =
        FollowGuideBinding.inflate(LayoutInflater.from(context), null, false)

    override fun initViews() {}

    override fun initListeners() {
        binding?.apply {
            btnOk.setDebouncedClickListener { dismissDialog() }
            root.setDebouncedClickListener {
                // Taps on the background only close the dialog after the minimum display time.
                val now = System.currentTimeMillis()
                // Example: shown at 10000 and tapped at 11500 gives 1500, under 2000, so the tap
                // is ignored.
                if (now - shownAtMillis >= minDisplayMillis) {
                    dismissDialog()
                }
            }
        }
    }

    override fun showInternal(fragmentManager: FragmentManager) {
        shownAtMillis = System.currentTimeMillis()
        // Storage errors are swallowed so the dialog still shows.
        try {
            MMKV.defaultMMKV().encode("has_show_preference_follow_dialog", true)
        } catch (e: Exception) {
            e.toString()
        }
        super.showInternal(fragmentManager)
    }
}
