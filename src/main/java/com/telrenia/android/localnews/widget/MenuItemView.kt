package com.telrenia.android.localnews.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.MenuItemViewBinding

/**
 * One row of the settings menus: icon (android:src), label (android:text), a red badge, a text on
 * the right and an arrow; android:checkable="true" shows a switch in place of the arrow. The last
 * row of a group draws no divider.
 */
class MenuItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    val binding: MenuItemViewBinding = MenuItemViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        orientation = VERTICAL
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.src, android.R.attr.text, android.R.attr.checkable))
        try {
            val icon = a.getResourceId(0, 0)
            if (icon != 0) binding.icon.setImageResource(icon) else binding.icon.visibility = View.GONE
            binding.label.text = a.getText(1)
            val checkable = a.getBoolean(2, false)
            binding.switchView.visibility = if (checkable) View.VISIBLE else View.GONE
            binding.arrow.visibility = if (checkable) View.GONE else View.VISIBLE
        } finally {
            a.recycle()
        }
        setLastItem(false)
    }

    fun setBadgeVisible(visible: Boolean) {
        binding.badge.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setRightText(text: CharSequence?) {
        binding.rightText.text = text
    }

    fun setLastItem(last: Boolean) {
        setBackgroundResource(if (last) R.color.c1 else R.drawable.bg_menu_item_divider)
    }
}
