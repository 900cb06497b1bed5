/*
 * A menu row compound view. At construction it inflates item_menu into itself, binds it and
 * applies MenuView XML attributes: name text, icon and icon tint, top divider visibility, and
 * whether the end shows an arrow or a switch. After that, callers can reveal and fill the
 * description and count text, or toggle the badge.
 */
package com.telrenia.android.localnews.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ItemMenuBinding

class MenuView(
    context: Context, attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {

    private lateinit var binding: ItemMenuBinding

    companion object {
        const val DEFAULT_VALUE = 0
    }

    init {
        // The view is inflated without attaching and then added with addView, so the inflated root
        // becomes a child of this layout before it is bound.
        val view = LayoutInflater.from(context).inflate(R.layout.item_menu, this, false)
        addView(view)
        binding = ItemMenuBinding.bind(view)
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.MenuView)
        try {
            // Attributes are read by raw position in the MenuView styleable array, so each index
            // must match where that attribute sits in the declared styleable.
            val name = typeArray.getString(11)
            binding.name.text = name

            // This color tints the icon, not the name text, and it is used only when both the icon
            // and the color resource are non-zero.
            val nameColor = typeArray.getResourceId(10, 0)
            val icon = typeArray.getResourceId(9, 0)
            if (icon != 0) {
                binding.icon.setImageResource(icon)
                if (nameColor != 0) {
                    binding.icon.imageTintList =
                        ColorStateList.valueOf(ContextCompat.getColor(context, nameColor))
                }
            }

            // When the attribute is absent, it defaults to true, so vTopLine is visible.
            val endVisible = typeArray.getBoolean(8, true)
            binding.vTopLine.visibility = if (endVisible) View.VISIBLE else View.GONE


            // 0, which is the default, shows the arrow and hides the switch; 1 does the opposite.
            // Any other value leaves both as the layout defines them.
            when (typeArray.getInt(7, 0)) {
                0 -> {
                    binding.ivEndRight.visibility = View.VISIBLE
                    binding.switchCompat.visibility = View.GONE
                }

                1 -> {
                    binding.ivEndRight.visibility = View.GONE
                    binding.switchCompat.visibility = View.VISIBLE
                }
            }
        } finally {
            // Recycling in finally returns the TypedArray even if one of the reads throws.
            typeArray.recycle()
        }
    }

    /**
     * This and setNoticeNum only ever make their view visible; nothing here hides it again.
     */
    fun setDesc(desc: String) {
        binding.desc.visibility = View.VISIBLE
        binding.desc.text = desc
    }

    fun setNoticeNum(num: String) {
        binding.num.visibility = View.VISIBLE
        binding.num.text = num
    }

    fun setBadgeVisible(show: Boolean) {
        binding.badge.visibility = if (show) View.VISIBLE else View.GONE
    }
}
