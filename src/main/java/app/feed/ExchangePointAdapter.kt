/*
 * Binds each ExchangeRecord in items to one row of a single view type, showing its name, its
 * formatted time and the points it cost.
 */
package app.feed

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrenia.android.dailynews.databinding.ItemExchangePointBinding
import com.telrenia.android.localnews.network.rsp.ExchangeRecord
import java.util.Date

/** The redeem records: what was taken, when, and for how many points. */
class ExchangePointAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** Changed from outside; the caller notifies the adapter. */
    val items = arrayListOf<ExchangeRecord>()

    class RecordHolder(val binding: ItemExchangePointBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        RecordHolder(ItemExchangePointBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        (holder as RecordHolder).binding.apply {
            tvName.text = item.name
            // The time is read as epoch milliseconds and shown as month/day/year with 24-hour
            // time, in the device's time zone.
            tvTime.text = DateFormat.format("MM/dd/yyyy HH:mm", Date(item.time))
            // Shown as points spent, so a record of 30 points reads "-30".
            tvPoints.text = "-${item.points}"
        }
    }

    override fun getItemCount() = items.size
}
