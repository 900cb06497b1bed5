/*
 * Popup window that lists strings in a RecyclerView. Tapping an item passes its position and text
 * to listener, then closes the popup. The constructor sets up the window, sets its width to two
 * thirds of the screen, ties dismissal to the activity's pause, and fills the adapter once with
 * dataList. showAnchored then drops it below a view unless the activity is finishing or destroyed.
 */
package app.dialog

import android.graphics.Point
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.news.util.dipToPx
import app.news.util.launchWhenPaused
import app.news.util.setDebouncedClickListener
import app.ui.decoration.SectionDividerDecoration
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.PopupItemBinding
import com.telrenia.android.dailynews.databinding.PopupListBinding

class ListPopup(
    private val activity: FragmentActivity,
    private val dataList: List<String>,
    private val listener: (position: Int, text: String) -> Unit
) : PopupWindow(activity) {

    private val binding: PopupListBinding =
        PopupListBinding.inflate(LayoutInflater.from(activity), null, false)

    /**
     * Created on first access, which happens inside init, so the adapter exists before the list is
     * submitted.
     */
    private val adapterLazy = lazy { ListAdapter() }

    init {
        contentView = binding.root
        isFocusable = true
        isOutsideTouchable = false
        setBackgroundDrawable(
            ContextCompat.getDrawable(
                activity,
                R.drawable.bg_radius10_c1
            )
        )
        elevation = 10.dipToPx().toFloat()

        val point = Point()
        try {
            val displayMetrics = activity.resources.displayMetrics
            point.x = displayMetrics.widthPixels
            point.y = displayMetrics.heightPixels
        } catch (e: Exception) {
            // If the display metrics can't be read, a fixed 1080 by 1920 size is used so the width
            // below still gets a value.
            point.x = 1080
            point.y = 1920
        }
        // Divides before multiplying, so the result rounds down to a multiple of two: 1080 gives
        // 360 * 2 = 720, and 1000 gives 333 * 2 = 666.
        width = point.x / 3 * 2
        height = ViewGroup.LayoutParams.WRAP_CONTENT

        // The block handed to launchWhenPaused closes the popup, so it is tied to the activity's
        // lifecycle rather than left on screen.
        activity.lifecycleScope.launchWhenPaused(activity.lifecycle) {
            dismiss()
        }

        // A tap on the root view outside the item rows closes the popup without calling listener.
        binding.root.setDebouncedClickListener {
            dismiss()
        }
        val dec = SectionDividerDecoration(
            activity,
            1.dipToPx().toInt(),
            ContextCompat.getColor(activity, R.color.c3)
        )
        // Divider lines start 16dp in from the leading edge, while the line itself is 1dp thick.
        dec.startInset = 16f.dipToPx().toInt()
        binding.recyclerView.addItemDecoration(dec)
        binding.recyclerView.adapter = adapterLazy.value

        adapterLazy.value.submit(dataList)
    }

    fun showAnchored(anchor: View) {
        try {
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }
            val gravity: Int = Gravity.TOP or Gravity.END
            // Drops 10dp below the anchor, and END gravity lines up the popup's end edge with the
            // anchor's end edge.
            showAsDropDown(anchor, 0, 10.dipToPx().toInt(), gravity)
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Declared inner so each row can reach the popup's listener and dismiss.
     */
    inner class ItemViewHolder(private val binding: PopupItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private var text: String? = null
        private var position: Int = 0

        init {
            binding.root.setDebouncedClickListener {
                // text stays null until bind runs, so a click on an unbound row does nothing.
                val text = text ?: return@setDebouncedClickListener
                listener.invoke(position, text)
                dismiss()
            }
        }

        fun bind(text: String, position: Int) {
            this.text = text
            this.position = position
            binding.text.text = text
        }
    }

    inner class ListAdapter : RecyclerView.Adapter<ItemViewHolder>() {

        private val items = ArrayList<String>()

        /**
         * Replaces all items and redraws the whole list, since the list is only filled once.
         */
        fun submit(data: List<String>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val binding =
                PopupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ItemViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            holder.bind(items[position], position)
        }

    }

}
