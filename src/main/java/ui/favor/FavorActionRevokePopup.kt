/*
 * Shows an undo ("revoke") action in a popup window that does not take focus, sizes itself to its
 * content and has a transparent background. Callers create it, register the undo action with
 * setOnRevokeClick and then call showAsDropDown, which places the popup near the bottom of the
 * anchor's window and does nothing while it is already showing.
 */
package ui.favor

import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.telrenia.android.dailynews.databinding.PopActionRevokeBinding
import app.news.util.AppLogger
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener
import ui.pop.BaseTipPopup

class FavorActionRevokePopup(activity: FragmentActivity) : BaseTipPopup(activity) {

    private var binding: PopActionRevokeBinding? = null
    override val activity: FragmentActivity = activity


    init {
        binding = PopActionRevokeBinding.inflate(LayoutInflater.from(activity))
        val layout = binding!!.root
        contentView = layout
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = false
        isOutsideTouchable = false
        // Color value 0 gives a fully transparent background, so only the inflated layout is
        // visible.
        setBackgroundDrawable(ColorDrawable(0))
    }

    fun setOnRevokeClick(click: () -> Unit) {
        // Binds the caller's action to the revoke view. If the binding is null, nothing is
        // attached.
        binding?.actionRevoke?.setDebouncedClickListener { click.invoke() }
    }



    /**
     * Shows the popup pinned to the bottom of the window, offset by 80 dp, instead of below the
     * anchor. The isShowing check keeps repeated calls from showing it a second time.
     */
    override fun showAsDropDown(anchor: View?) {
        if (!isShowing) {
            AppLogger.log("FavorActionRevokePop showAtLocation")
            showAtLocation(anchor, Gravity.BOTTOM, 0, 80.dipToPx().toInt())
        }
    }
}
