package app.dialog

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.news.util.DateUtils
import app.ui.base.Dismissible
import com.tencent.mmkv.MMKV

/**
 * The VIP (ad-free) offer the video pages show after several swipes, at most once a day; it is the
 * ad-block dialog from "VideoSwipe".
 */
object VipGuideDialog {
    private const val KEY_LAST_SHOW = "key_vip_guide_last_show_time"

    /** Shows the offer unless it was shown today; onClose runs when it closes. */
    fun showIfNeeded(fragmentManager: FragmentManager, onClose: Dismissible): Boolean {
        val last = try {
            MMKV.defaultMMKV().decodeLong(KEY_LAST_SHOW)
        } catch (e: Exception) {
            0L
        }
        if (last != 0L && DateUtils.isToday(last)) {
            return false
        }
        try {
            MMKV.defaultMMKV().encode(KEY_LAST_SHOW, System.currentTimeMillis())
        } catch (e: Exception) {
            e.toString()
        }
        AdBlockDialog().apply {
            arguments = Bundle().apply { putString("from", "VideoSwipe") }
        }.show(fragmentManager, onClose)
        return true
    }
}
