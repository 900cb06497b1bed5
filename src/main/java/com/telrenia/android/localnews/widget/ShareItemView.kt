/*
 * Displays one share option as an icon, a label and a divider line. Initial values come from XML
 * attributes, and later values can be changed through its public fields. Styleable indexes read
 * are 0 for the line flag (default true), 1 the label, 2 the icon and 3 an optional tint. The
 * constructor adds the inflated row, verifies its three children, builds the binding and then
 * calls updateView. setInfo and setShowLine change fields and then call updateView, the one place
 * the fields reach the screen.
 */
package com.telrenia.android.localnews.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ViewShareItemBinding
import com.telrenia.android.dailynews.R.styleable as Styleable

class ShareItemView : ConstraintLayout {

    private var binding: ViewShareItemBinding? = null
    /**
     * Assigning shareSrc, shareName or shareIsShowLine directly does not redraw; call updateView
     * afterwards.
     */
    var shareSrc: Int = 0
    var shareName: String = ""
    var shareIsShowLine: Boolean = true

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs, 0) {
        val typedArray =
            context.obtainStyledAttributes(attrs, Styleable.ShareItemView)
        shareSrc = typedArray.getResourceId(2, 0)
        shareName = typedArray.getString(1) ?: ""
        val iconColor = typedArray.getColor(3, 0)
        shareIsShowLine = typedArray.getBoolean(0, true)
        typedArray.recycle()
        val inflate = LayoutInflater.from(context).inflate(R.layout.view_share_item, this, false)
        addView(inflate)
        inflate?.apply {
            val ivItem = ViewBindings.findChildViewById<ShapeableImageView>(this, R.id.iv_item)
            val tvName = ViewBindings.findChildViewById<TextView>(this, R.id.tv_name)
            val ivItemLine = ViewBindings.findChildViewById<View>(this, R.id.v_item_line)
            // Reports the first missing child in the order icon, name, line.
            if (ivItem == null || tvName == null || ivItemLine == null) {
                val missingId: Int =
                    if (ivItem == null) { R.id.iv_item } else if (tvName == null) { R.id.tv_name } else { R.id.v_item_line }
                throw NullPointerException("Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(missingId)
                ))
            }
            binding = ViewShareItemBinding(this as ConstraintLayout, ivItem, tvName, ivItemLine)
            // The tint is applied once here, and updateView neither reapplies nor clears it.
            if (iconColor != 0) {
                ivItem.setColorFilter(iconColor)
            }
            updateView()
        }
    }

    /**
     * Copies only the three fields, not the other view's tint, so each view keeps the icon color
     * from its own XML.
     */
    fun setInfo(other: ShareItemView) {
        shareSrc = other.shareSrc
        shareName = other.shareName
        shareIsShowLine = other.shareIsShowLine
        updateView()
    }

    fun updateView() {
        binding?.let {
            it.ivItem.setImageResource(shareSrc)
            it.tvName.text = shareName
            // GONE rather than INVISIBLE, so a hidden line also takes no space in the row.
            it.vItemLine.visibility = if (shareIsShowLine) View.VISIBLE else View.GONE
        }
    }

    fun setShowLine(show: Boolean) {
        shareIsShowLine = show
        updateView()
    }

}
