/*
 * Lists city entries for a RecyclerView in one of two row layouts, chosen for the whole adapter by
 * isAddMode. setCities replaces the list and redraws it. addCity grows the list and sets
 * hasChanges. getFollowedCities returns only the entries not marked as recommended. Each bound row
 * passes this adapter and the row's item to a handler object on its action button, and in remove
 * mode a tap on the row itself logs an analytics event and calls onFollowChanged with false.
 */
package app.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.FollowCityListItem
import com.telrenia.android.dailynews.databinding.ItemLocalFollowCityBinding
import com.telrenia.android.dailynews.databinding.ItemLocalHistoryFollowCityBinding

class FollowCityAdapter(
    val context: Context,
    val isAddMode: Boolean, // 新增模式
    val onFollowChanged: ((FollowCityListItem, Boolean) -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Backing list that onBindViewHolder reads by position; its size is the item count.
     */
    val cities = mutableListOf<FollowCityListItem>()
    private val originalCities = mutableListOf<FollowCityListItem>()
    var hasChanges = false
        
    /**
     * Replaces every entry and resets originalCities to the same data; hasChanges keeps its old
     * value.
     */
    fun setCities(data: List<FollowCityListItem>) {
        cities.clear()
        cities.addAll(data)
        originalCities.clear()
        originalCities.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * A city already in the list, judged by equals, is ignored. With notify true the city goes to
     * the end and the whole list is redrawn. With notify false it goes to the front, and the
     * RecyclerView is not told of the change.
     */
    fun addCity(city: FollowCityListItem, notify: Boolean) {
        if (cities.contains(city)) {
            // already listed, nothing to add
            city.toString()
            return
        }
        if (notify) {
            cities.add(cities.size, city)
        } else {
            cities.add(0, city)
        }
        hasChanges = true
        if (notify) {
            notifyDataSetChanged()
        }
    }

    /**
     * Builds a fresh list, so later changes to cities do not alter the returned one.
     */
    fun getFollowedCities(): List<FollowCityListItem> {
        return cities.filter { !it.isRecommend }.toList()
    }

    inner class RemoveCityViewHolder(val binding: ItemLocalFollowCityBinding) : RecyclerView.ViewHolder(binding.root)
    inner class AddCityViewHolder(val binding: ItemLocalHistoryFollowCityBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RemoveCityViewHolder) {
            val item = cities[position]
            holder.binding.apply {
                cityName.text = item.fullDisplayName
                actionRemove.setDebouncedClickListener(RemoveFollowedCityHandler(this@FollowCityAdapter, item))
                root.setDebouncedClickListener {
                    Analytics.logEvent("ManageCities_FollowedClick")
                    onFollowChanged?.invoke(item, false)
                }
            }
        } else if (holder is AddCityViewHolder) {
            val item = cities[position]
            holder.binding.apply {
                cityName.text = item.fullDisplayName
                iconStart.setImageResource(if (item.isRecommend) R.drawable.icon_location else R.drawable.history)
                holder.binding.actionAdd.setDebouncedClickListener(AddCityHandler(this@FollowCityAdapter, item))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (isAddMode) {
            AddCityViewHolder(ItemLocalHistoryFollowCityBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else {
            RemoveCityViewHolder(ItemLocalFollowCityBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }
    }

    override fun getItemCount(): Int {
        return cities.size
    }
}
