/*
 * Wrap-content tip popup whose text view, when tapped, runs onCloseListener and then dismisses,
 * with the tap wired through setDebouncedClickListener.
 */
package ui.pop

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.news.util.dipToPx
import app.news.util.launchWhenPaused
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ShowBlackContentTipBinding

class ShowBlackContentTipPop(
    activity: FragmentActivity
) : BaseTipPopup(activity) {

    private lateinit var binding: ShowBlackContentTipBinding
    val hostActivity: FragmentActivity = activity

    override val mActivity get() = hostActivity

    /**
     * Invoked before dismiss, so the popup is still showing when it runs.
     */
    var onCloseListener:(()->Unit)? = null

    companion object {

    }

    init {

        ShowBlackContentTipBinding.inflate(
            LayoutInflater.from(activity)
        ).also {
            binding = it
            it.tv.setDebouncedClickListener {
                onCloseListener?.invoke()
                dismiss()
            }
            setContentView(it.root)
        }

        setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity,
                R.drawable.bg_radius10_c1
            )
        )

        elevation = 10.dipToPx()

        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Focusable, unlike the other tips here, so while shown it takes key focus from the
        // activity.
        isFocusable = true
        isOutsideTouchable = false
        mClip = true


        // Dismisses without calling onCloseListener, so within this class that callback fires only
        // for a tap on tv.
        activity.lifecycleScope.launchWhenPaused(activity.lifecycle) {
            dismiss()
        }

    }

}
