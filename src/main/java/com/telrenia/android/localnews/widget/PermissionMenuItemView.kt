/*
 * Builds the row in code from its styleable title and optional description, with the switch at the
 * end. The switch's own listener forwards each change to the listener given by
 * setOnSwitchChangeListener, but only while settingState is false. setSwitchChecked raises that
 * flag around its own change.
 */
package com.telrenia.android.localnews.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.R

/**
 * One row of the permission screen: a title, an optional description and a switch that shows
 * whether the permission is granted. The screen sets the switch from the real state with
 * [setSwitchChecked], which does not reach the listener, so only the user's toggles do.
 */
class PermissionMenuItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val switch = SwitchCompat(context)
    private var listener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * True only inside setSwitchChecked; this is how a change made in code is told apart from a
     * tap.
     */
    private var settingState = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // 16 dp on the sides and half that above and below; at density 2 this is 32 px and 16 px.
        val padding = (16 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding / 2, padding, padding / 2)
        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        // The styled attributes are recycled in finally, so this happens even if reading them
        // throws.
        val a = context.obtainStyledAttributes(attrs, R.styleable.PermissionMenuItemView)
        try {
            texts.addView(TextView(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(ContextCompat.getColor(context, R.color.t1))
                text = a.getString(R.styleable.PermissionMenuItemView_pmiv_a_title)
            })
            // The description view is added only when the attribute is set, since getString gives
            // null when it is missing.
            a.getString(R.styleable.PermissionMenuItemView_pmiv_b_desc)?.let { desc ->
                texts.addView(TextView(context).apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    setTextColor(ContextCompat.getColor(context, R.color.t3))
                    text = desc
                })
            }
        } finally {
            a.recycle()
        }
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(switch, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        // The forwarding lambda reads listener each time it runs, so the listener can be replaced
        // or cleared (null) after init.
        switch.setOnCheckedChangeListener { button, isChecked ->
            if (!settingState) listener?.onCheckedChanged(button, isChecked)
        }
    }

    fun setSwitchChecked(checked: Boolean) {
        settingState = true
        // CompoundButton calls its change listener inside this assignment and only when the value
        // actually changes, so the flag is already up when the forwarding lambda runs.
        switch.isChecked = checked
        settingState = false
    }

    fun setOnSwitchChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        this.listener = listener
    }
}
