package com.telrenia.android.localnews.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ViewMenuItemBinding

/**
 * One row of the settings menu: icon, label, a badge dot, a right-hand text and, for rows that
 * set miv_c_switch, a switch. The label and icon come from the MenuItemView styleable; screens
 * reach the parts through [binding].
 */
class MenuItemView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    val binding: ViewMenuItemBinding =
        ViewMenuItemBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.MenuItemView)
        try {
            val icon = a.getResourceId(R.styleable.MenuItemView_miv_a_icon, 0)
            if (icon != 0) {
                binding.icon.setImageResource(icon)
                binding.icon.visibility = View.VISIBLE
            }
            binding.label.text = a.getString(R.styleable.MenuItemView_miv_b_label)
            if (a.getBoolean(R.styleable.MenuItemView_miv_c_switch, false)) {
                binding.switchView.visibility = View.VISIBLE
            }
        } finally {
            a.recycle()
        }
    }

    fun setBadgeVisible(show: Boolean) {
        binding.badge.visibility = if (show) View.VISIBLE else View.GONE
    }

    /** The last row of a group draws no divider under itself. */
    fun setLastItem(last: Boolean) {
        binding.line.visibility = if (last) View.GONE else View.VISIBLE
    }

    fun setRightText(text: CharSequence?) {
        binding.rightText.text = text
    }
}
