/*
 * Inflates a card that shows one share target's icon and label, configured only from XML
 * attributes read once in the constructor. The styleable is read by index: 0 is the label, 1 the
 * icon resource and 2 an optional tint color. The inflated card is added first. Its children are
 * then looked up by hand and bundled into the view binding, and a missing child throws with its
 * resource name.
 */
package com.telrenia.android.localnews.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ViewShareItemToImageBinding
import com.telrenia.android.dailynews.R.styleable as Styleable

class ShareItemToImageView : ConstraintLayout {

    private var binding: ViewShareItemToImageBinding? = null
    private var shareSrc: Int = 0
    private var shareName: String = ""

    constructor(context: Context, attrs: AttributeSet?)
            : super(context, attrs, 0) {
        val typedArray =
            context.obtainStyledAttributes(attrs, Styleable.ShareItemToImageView)
        shareSrc = typedArray.getResourceId(1, 0)
        shareName = typedArray.getString(0) ?: ""
        // A color of 0, which is also the result when the attribute is absent, means no tint is
        // applied.
        val iconColor = typedArray.getColor(2, 0)
        typedArray.recycle()
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.view_share_item_to_image, this, false)
        addView(inflate)
        inflate?.apply {
            val ivItem = ViewBindings.findChildViewById<ShapeableImageView>(this, R.id.iv_item)
            val ivBg = ViewBindings.findChildViewById<ShapeableImageView>(this, R.id.iv_item_bg)
            val tvName = ViewBindings.findChildViewById<TextView>(this, R.id.tv_name)
            // Reports the first missing child in the order icon, background, name. The background
            // view is only checked for presence and is not kept in the binding.
            if (ivItem == null || ivBg == null || tvName == null) {
                val missingId: Int =
                    if (ivItem == null) { R.id.iv_item } else if (ivBg == null) { R.id.iv_item_bg } else { R.id.tv_name }
                throw NullPointerException("Missing required view with ID: ".plus(
                    inflate.resources.getResourceName(missingId)
                ))
            }
            // The layout root must be a CardView, otherwise this cast throws ClassCastException.
            val binding1 = ViewShareItemToImageBinding(this as CardView, ivItem, tvName)
            binding = binding1
            if (iconColor != 0) {
                ivItem.setColorFilter(iconColor)
            }
            binding1.ivItem.setImageResource(shareSrc)
            binding1.tvName.text = shareName
        }
    }

}
