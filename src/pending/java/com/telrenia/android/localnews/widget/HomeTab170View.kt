/*
 * Builds a header view that inflates its own tab layout, checks that the red dot, tab icon and tab
 * layout children exist, and wraps them in a binding. It then fills a list of seven day entries,
 * one per day going back from today's local midnight, each with a color from a fixed palette.
 * Clicks on the tab icon go to HomeTabIconClickListener with this view. The red dot's visibility
 * comes from a stored flag when the view is built, and again whenever updateRedDot is called.
 */
package com.telrenia.android.localnews.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.tabs.TabLayout
import com.telrenia.android.dailynews.R
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.LayoutHomeTab170ViewBinding
import java.util.ArrayList
import java.util.Calendar
import listener.HomeTabIconClickListener
import app.news.util.setDebouncedClickListener as setOnClickAction

class HomeTab170View(
    context: Context,
    attrs: AttributeSet?
) : ConstraintLayout(context, attrs, 0) {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    val binding: LayoutHomeTab170ViewBinding

    private val colors = listOf(
        "#F0483F", "#F47D49", "#10BC7D", "#15C1B7", "#11A8E0", "#6572F2", "#B749F2"
    )

    /**
     * Filled only in init, newest first: index 0 is today and index 6 is six days earlier.
     */
    private val showDates = ArrayList<ShowDateBean>()

    init {
        // Inflated with attachToRoot false and then added by hand, so the layout's root becomes
        // this view's single child and the binding can wrap it.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_home_tab_170_view, this, false)
        addView(view)
        binding = run {
            // id tracks the last lookup, so the exception names the first missing view.
            var id = R.id.iv_red_dot
            val ivRedDot = ViewBindings.findChildViewById<AppCompatImageView>(view, id)
            if (ivRedDot != null) {
                id = R.id.iv_tab
                val ivTab = ViewBindings.findChildViewById<ShapeableImageView>(view, id)
                if (ivTab != null) {
                    id = R.id.tab_layout
                    val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, id)
                    if (tabLayout != null) {
                        // The layout's root must be a ConstraintLayout, or this cast throws
                        // ClassCastException.
                        return@run LayoutHomeTab170ViewBinding(view as ConstraintLayout, ivRedDot, ivTab, tabLayout)
                    }
                }
            }
            val resourceName = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }

        // The calendar starts at today's local midnight and steps back one day per pass. If today
        // is the 3rd, it yields the 3rd, 2nd, 1st, then the last days of the previous month,
        // because Calendar rolls the month.
        val calendar = getCalendarZeroInstance()
        repeat(7) { index ->
            val color = Color.parseColor(colors[index % colors.size])
            showDates.add(
                ShowDateBean(
                    calendar.timeInMillis,
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH),
                    calendar.get(Calendar.DAY_OF_WEEK),
                    index == DEFAULT_INDEX,
                    color
                )
            )
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }
        binding.ivTab.setOnClickAction(HomeTabIconClickListener(this))
        updateRedDot()
    }

    fun getSize(): Int {
        return showDates.size
    }

    fun getList(): MutableList<ShowDateBean> {
        // Returns a new list, so callers can change it without changing showDates.
        return showDates.toMutableList()
    }

    var onSelectedListener: ((Boolean, Int) -> Unit)? = null

    /**
     * This clears the time fields to midnight in the default time zone.
     */
    private fun getCalendarZeroInstance(): Calendar {
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    /**
     * The red dot stays visible until "click_home_action_add" is stored as true. A read failure
     * also leaves it visible.
     */
    fun updateRedDot() {
        // The lazy block runs once, on the read at the next line, and a failed read gives false.
        val isHomeActionAdd by lazy {
            try {
                MMKV.defaultMMKV().decodeBool("click_home_action_add", false)
            } catch (e: Exception) {
                e.toString()
                false
            }
        }
        updateRedDotVisibility(true == isHomeActionAdd)
    }

    /**
     * True hides the dot; false shows it.
     */
    private fun updateRedDotVisibility(isAction: Boolean) {
        if (isAction) {
            binding.ivRedDot.visibility = View.GONE
        } else {
            binding.ivRedDot.visibility = View.VISIBLE
        }
    }

    /**
     * month is Calendar's zero-based month (0 is January), and dayOfWeek uses Calendar's constants
     * (1 is Sunday). isTempShow keeps its false default for every entry built in init.
     */
    data class ShowDateBean(
        val dayStartTime: Long,
        val month: Int,
        val dayOfMonth: Int,
        val dayOfWeek: Int,
        val isToday: Boolean,
        val bgColorInt: Int,
        val isTempShow: Boolean = false
    )
}
