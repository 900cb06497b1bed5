/*
 * Shows tasks with their points, a title and an action button whose look and click behavior depend
 * on completion state. setData rebuilds the list from pending tasks followed by completed tasks of
 * a matching type, then redraws every row.
 */
package app.feed

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.news.util.setDebouncedClickListener
import app.task2.getTaskDesc
import app.ui.common.TaskItemClickHandler
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.TaskItem
import com.telrenia.android.dailynews.databinding.ItemTaskHolderBinding

class TaskListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var taskItems = arrayListOf<TaskItem>()

    /** The tasks to do, then the done ones of the same kind (daily or one-time). */
    fun setData(tasks: List<TaskItem>, completed: List<TaskItem>) {
        taskItems.clear()
        taskItems.addAll(tasks)
        // With pending types {daily} and completed items of types daily and one-time, only the
        // daily one is appended. An empty pending list drops all completed items, and duplicates
        // are kept.
        taskItems.addAll(completed.filter { done -> tasks.any { it.type == done.type } })
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return taskItems.size
    }

    class TaskViewHolder(val binding: ItemTaskHolderBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return TaskViewHolder(
            ItemTaskHolderBinding.bind(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_task_holder, parent, false)
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This is a hard cast; onCreateViewHolder creates only TaskViewHolder.
        val viewHolder = holder as TaskViewHolder
        val item = taskItems[position]
        viewHolder.binding.taskItemView.binding.let { itemBinding ->
            itemBinding.tvCoins.text = "+${item.points}"
            // The button's look follows checkTaskOneTimeSpecialDone, while its click listener
            // below follows checkTaskDone.
            if (!item.checkTaskOneTimeSpecialDone()) {
                itemBinding.tvAction.isEnabled = true
                itemBinding.tvAction.text =
                    itemBinding.tvAction.context.getString(R.string.App_Tasks13)
                itemBinding.tvAction.setBackgroundResource(R.drawable.bg_gradient_task_radius)
                itemBinding.tvAction.setTextColor(
                    ContextCompat.getColor(
                        itemBinding.tvAction.context,
                        R.color.vip_text_tip_start
                    )
                )
            } else {
                itemBinding.tvAction.isEnabled = false
                itemBinding.tvAction.text =
                    itemBinding.tvAction.context.getString(R.string.App_Tasks14)
                itemBinding.tvAction.setBackgroundResource(R.drawable.bg_task_c2_radius5)
                itemBinding.tvAction.setTextColor(
                    ContextCompat.getColor(
                        itemBinding.tvAction.context,
                        R.color.t3
                    )
                )
            }
            // One-time tasks show only the description; other tasks append getRoundContent to it.
            if (item.isOneTimeTask()) {
                itemBinding.tvTitle.text = getTaskDesc(
                    item.id, item.count, viewHolder.binding.taskItemView.context
                )
            } else {
                itemBinding.tvTitle.text =
                    "${
                        getTaskDesc(
                            item.id, item.count, viewHolder.binding.taskItemView.context
                        )
                    }${item.getRoundContent()}"
            }

            if (!item.checkTaskDone()) {
                itemBinding.tvAction.setDebouncedClickListener(
                    TaskItemClickHandler(
                        item,
                        viewHolder.binding.taskItemView
                    )
                )
            } else {
                // Holders are recycled, so the listener left from a previous task must be cleared.
                itemBinding.tvAction.setOnClickListener(null)
            }
        }
    }
}
