/*
 * Tip popup spanning the screen width less a margin, on a transparent background, that hands a
 * Boolean to onFollowResult. The only value sent from this class is false, just before the
 * launchWhenPaused block dismisses it.
 */
package ui.pop

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.news.util.dipToPx
import app.news.util.launchWhenPaused
import display.DensityUtils
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.CityFollowTipBinding

class CityFollowTipPop(
    activity: FragmentActivity
) : BaseTipPopup(activity) {

    lateinit var binding: CityFollowTipBinding
    val hostActivity: FragmentActivity = activity

    override val mActivity get() = hostActivity

    var onFollowResult: ((Boolean) -> Unit)? = null

    companion object {

    }

    init {

        CityFollowTipBinding.inflate(
            LayoutInflater.from(activity)
        ).also {
            binding = it
            setContentView(it.root)
        }

        setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity,
                R.color.transparent
            )
        )

        elevation = 10.dipToPx()

        // Example: on a 1080 px screen where 12.dipToPx() gives 36, the width is 1044 px.
        width = DensityUtils.screenWidth() - 12.dipToPx().toInt()
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Not focusable and not outside-touchable, so it stays up until code dismisses it.
        isFocusable = false
        isOutsideTouchable = false
        mClip = true

        // The block reads onFollowResult when it runs, not now, so a listener assigned after
        // construction still gets the false result.
        activity.lifecycleScope.launchWhenPaused(activity.lifecycle) {
            onFollowResult?.invoke(false)
            dismiss()
        }

    }

}
