package app.feed.ui

import android.view.View
import app.newslist.ListClickEvent
import app.ui.location.MockLocationDialog
import com.telrenia.android.localnews.model.News
import com.telrenia.android.dailynews.databinding.DialogLocationMockBinding

internal class SwitchClickListener(
    private val first: Any,
    private val second: Any,
    private val type: Int
) : View.OnClickListener {

    // Type 0 forwards a top news click; any other type checks that both coordinate inputs parse first
    override fun onClick(v: View) {
        // The type decides what first and second must be. 0 expects ImageLoadViewHolder and News,
        // any other value expects DialogLocationMockBinding and MockLocationDialog, and a wrong pairing throws
        // ClassCastException.
        when (type) {
            0 -> {
                val holder = first as ImageLoadViewHolder
                val item = second as News
                holder.onClickLister(v, item, ListClickEvent.CLICK_FORYOU_TOP)
            }
            else -> {
                val binding = first as DialogLocationMockBinding
                val dialog = second as MockLocationDialog
                try {
                    binding.latitudeInput.text.toString().toDouble()
                    binding.longitudeInput.text.toString().toDouble()
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
