/*
 * Shows a bottom dialog with a calendar of the current month and reports a tapped day to a
 * listener. initViews builds a flat list of cells on the IO scope: seven weekday labels, greyed
 * days of the previous month, this month's days, then greyed days of the next month. It then hands
 * that list to CalendarAdapter on the main thread and sets the month title. Only days up to today
 * are enabled, and tapping one passes its number to listener and dismisses the dialog.
 * DayViewHolder keeps the bound ItemBean, so its single click listener reports whichever cell it
 * currently shows.
 */
package app.dialog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.DialogHomeCalendarViewBinding
import com.telrenia.android.dailynews.databinding.LayoutHomeCalendarItemViewBinding
import app.news.util.NewsCoroutines
import app.news.util.setDebouncedClickListener

class HomeCalendarDialog : BaseBottomDialogFragment<DialogHomeCalendarViewBinding>() {

    /**
     * Receives the selected day; when it is null, a tap still dismisses the dialog but nothing is
     * reported.
     */
    var listener: OnDaySelectListener? = null

    /**
     * One calendar cell: str is a day number or weekday label, testColorInt its text color,
     * bgDrawableRes a background resource (0 for none), and isClickable whether the cell accepts
     * taps.
     */
    data class ItemBean(
        val str: String,
        val testColorInt: Int,
        val bgDrawableRes: Int,
        val isClickable: Boolean
    )

    interface OnDaySelectListener {
        fun onDaySelected(day: Int)
    }

    override fun createBinding(): DialogHomeCalendarViewBinding {
        return DialogHomeCalendarViewBinding.bind(
            LayoutInflater.from(context)
                .inflate(R.layout.dialog_home_calendar_view, null, false)
        )
    }

    override fun initViews() {
        binding?.apply {

            // The cell list is built off the main thread; only the view updates below switch back
            // to Main.
            NewsCoroutines.ioScope.launch {

                val itemList = mutableListOf<ItemBean>()
                val calendar = Calendar.getInstance()
                // Read before the calendar is moved, so it is today's 0-based month that picks the
                // title below.
                val defaultMonth = calendar.get(Calendar.MONTH)

                val nowDay = calendar.get(Calendar.DAY_OF_MONTH)
                // move to the last day of the current month
                calendar.add(Calendar.MONTH, 1)
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                calendar.add(Calendar.DAY_OF_MONTH, -1)
                // From 31 January, adding a month clamps to the last day of February, day 1 gives
                // 1 February, and minus one day gives 31 January, so maxDay is 31 and lastWeek is
                // that day's weekday (Sunday 1, Saturday 7).
                val maxDay = calendar.get(Calendar.DAY_OF_MONTH)
                val lastWeek = calendar.get(Calendar.DAY_OF_WEEK)

                for (i in 1..maxDay) {

                    // Earlier days and today become clickable; later days are greyed and disabled.
                    val pass = i < nowDay
                    val now = i == nowDay

                    val color = when {
                        pass -> ContextCompat.getColor(root.context, R.color.t1)
                        now -> ContextCompat.getColor(root.context, R.color.c1)
                        else -> ContextCompat.getColor(root.context, R.color.t4)
                    }

                    // Only today's cell gets the oval background.
                    val backgroundRes = when {
                        now -> R.drawable.bg_oval_c5
                        else -> 0
                    }

                    val selected = pass || now

                    itemList.add(
                        ItemBean(
                            "$i",
                            color,
                            backgroundRes,
                            selected
                        )
                    )

                }

                // days of the next month that fill up the last week
                val left = 7 - lastWeek
                // If the month ends on a Wednesday (4), three cells labelled 1 to 3 finish the
                // week; a month ending on Saturday adds none.
                if (left > 0) {
                    for (i in 1..left) {
                        itemList.add(
                            ItemBean(
                                "$i",
                                ContextCompat.getColor(root.context, R.color.t4),
                                0,
                                false
                            )
                        )
                    }
                }

                // days of the previous month that fill up the first week
                calendar.set(Calendar.DAY_OF_MONTH, 1)
                // The calendar now sits on day 1 of this month, so a month starting on Tuesday (3)
                // gives two leading cells and one starting on Sunday gives none. The leading,
                // month and trailing cells then always total a multiple of seven.
                val top = calendar.get(Calendar.DAY_OF_WEEK) - 1
                if (top > 0) {
                    for (i in 1..top) {
                        // Each step goes back one day and inserts at index 0, so after a 31-day
                        // month the leading cells read 30, 31 in order.
                        calendar.add(Calendar.DAY_OF_MONTH, -1)
                        itemList.add(
                            0,
                            ItemBean(
                                "${calendar.get(Calendar.DAY_OF_MONTH)}",
                                ContextCompat.getColor(root.context, R.color.t4),
                                0,
                                false
                            )
                        )
                    }
                }

                // weekday header row, inserted in reverse so it starts with Sunday
                itemList.add(
                    0,
                    ItemBean(
                        root.context.getString(R.string.App_Date_Saturday),
                        ContextCompat.getColor(root.context, R.color.c7_7),
                        0,
                        false
                    )
                )

                itemList.add(
                    0,
                    ItemBean(
                        root.context.getString(R.string.App_Date_Friday),
                        ContextCompat.getColor(root.context, R.color.c7_6),
                        0,
                        false
                    )
                )

                itemList.add(
                    0,
                    ItemBean(
                        root.context.getString(R.string.App_Date_Thursday),
                        ContextCompat.getColor(root.context, R.color.c7_5),
                        0,
                        false
                    )
                )

                itemList.add(
                    0,
                    ItemBean(
                        root.context.getString(R.string.App_Date_Wednesday),
                        ContextCompat.getColor(root.context, R.color.c7_4),
                        0,
                        false
                    )
                )

                itemList.add(
                    0,
                    ItemBean(
                        root.context.getString(R.string.App_Date_Tuesday),
                        ContextCompat.getColor(root.context, R.color.c7_3),
                        0,
                        false
                    )
                )

                itemList.add(
                    0,
                    ItemBean(
                        root.context.getString(R.string.App_Date_Monday),
                        ContextCompat.getColor(root.context, R.color.c7_2),
                        0,
                        false
                    )
                )

                itemList.add(
                    0,
                    ItemBean(
                        root.context.getString(R.string.App_Date_Sunday),
                        ContextCompat.getColor(root.context, R.color.c7_1),
                        0,
                        false
                    )
                )

                // By this point the header, leading cells, month days and trailing cells are
                // already in display order.
                withContext(Dispatchers.Main) {

                    // defaultMonth is 0-based, so 0 is January and 11 falls through to the else
                    // branch for December.
                    tvMonth.setText(
                        when (defaultMonth) {
                            0 -> R.string.App_Jan
                            1 -> R.string.App_Feb
                            2 -> R.string.App_Mar
                            3 -> R.string.App_Apr
                            4 -> R.string.App_May
                            5 -> R.string.App_Jun
                            6 -> R.string.App_Jul
                            7 -> R.string.App_Aug
                            8 -> R.string.App_Sept
                            9 -> R.string.App_Oct
                            10 -> R.string.App_Nov
                            else -> R.string.App_Dec
                        }
                    )

                    list.adapter = CalendarAdapter(
                        itemList,
                        onItemClick = {
                            try {
                                // Weekday labels fail to parse and yield null, so only numeric
                                // cells reach the listener; filler cells are bound disabled and do
                                // not get here.
                                it.str.toInt()
                            } catch (e: Throwable) {
                                null
                            }?.let {
                                listener?.onDaySelected(it)
                                // Dismisses after any parsed day, whether or not a listener is
                                // set.
                                dismiss()
                            }
                        }
                    )
                }
            }
        }
    }

    override fun initListeners() {
        binding?.apply {
            // Tapping the root view closes the dialog without reporting a day.
            root?.setDebouncedClickListener {
                dismiss()
            }
        }
    }

    /**
     * Renders the prebuilt cell list as given; it takes no updates after creation.
     */
    class CalendarAdapter(
        val itemList: List<ItemBean>,
        val onItemClick: (ItemBean) -> Unit
    ) :
        RecyclerView.Adapter<DayViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): DayViewHolder {
            // Each holder receives the shared click callback once; the cell it reports is set on
            // every bind.
            return DayViewHolder(
                LayoutHomeCalendarItemViewBinding.bind(
                    LayoutInflater.from(parent.context).inflate(
                        R.layout.layout_home_calendar_item_view,
                        null,
                        false
                    )
                ),
                onItemClick = onItemClick
            )

        }

        override fun getItemCount(): Int {
            return itemList.size
        }

        override fun onBindViewHolder(
            holder: DayViewHolder,
            position: Int,
        ) {
            val item = itemList[position]
            holder.item = item

            // Enabled and clickable are reset on every bind because a holder may move between
            // clickable and disabled cells.
            holder.itemBinding.root.isEnabled = item.isClickable
            holder.itemBinding.root.isClickable = item.isClickable
            holder.itemBinding.tvCalendarDay.text = item.str
            holder.itemBinding.tvCalendarDay.setTextColor(item.testColorInt)
            // A resource of 0 clears any background left over from a previously bound cell.
            holder.itemBinding.tvCalendarDay.setBackgroundResource(item.bgDrawableRes)
        }
    }

    class DayViewHolder(
        val itemBinding: LayoutHomeCalendarItemViewBinding,
        val onItemClick: (ItemBean) -> Unit
    ) : RecyclerView.ViewHolder(itemBinding.root) {

        /**
         * Null until the first bind; a click before then does nothing.
         */
        var item: ItemBean? = null

        init {
            // Reads item at click time, so a recycled holder reports the cell it currently shows.
            itemBinding.root.setDebouncedClickListener { _ ->
                item?.let(onItemClick)
            }

        }
    }
}
