/*
 * Binds a list of LocalServiceModel entries into one shared item layout, choosing what to show
 * from the runtime type of each entry's data. onCreateViewHolder always builds a ListenerHolder
 * that carries the constructor's click callback. onBindViewHolder casts back to it, sets the
 * weather and more subviews, loads the icon and installs a debounced click handler built from the
 * holder and item. serviceList is read directly by getItemCount and onBindViewHolder, so whoever
 * changes it also triggers the adapter's notify calls.
 */
package app.feed

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide as ImageLoader
import app.feed.ui.CouponClick
import app.feed.ui.ItemClickForwarder
import app.feed.ui.ListenerHolder
import app.feed.ui.ServiceClick
import app.feed.ui.ServiceMoreClick
import app.feed.ui.WeatherHeaderClickHandler
import app.feed.ui.WeatherIconCoroutine
import app.news.util.NewsCoroutines
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import app.ui.common.PlaceholderDrawable
import com.telrenia.android.dailynews.databinding.ListenerItemBinding
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.CommonMoreModel
import com.telrenia.android.localnews.model.LocalServiceModel
import com.telrenia.android.localnews.model.election.ElectionMenu
import com.telrenia.android.localnews.network.rsp.ConsumeCategory
import com.telrenia.android.localnews.network.rsp.LocalService
import com.telrenia.android.localnews.weather.data.WeatherInfo
import com.tencent.mmkv.MMKV
import election.ElectionMenuIcons
import kotlinx.coroutines.launch

class LocalServiceAdapter(
    val onClickListener: (View, Any, ListClickEvent) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable; nothing in this class notifies the RecyclerView when entries are added
     * or removed.
     */
    val serviceList = ArrayList<LocalServiceModel>()

    @SuppressLint("CheckResult", "SetTextI18n")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only returns ListenerHolder; any other holder
        // type would throw ClassCastException here.
        val holder = viewHolder as ListenerHolder
        val item = serviceList[position].data
        // Holders are recycled, so each branch sets both weatherView and moreView visibility and
        // replaces the click listener; data of any other type leaves the previous row's views and
        // listener in place.
        if (item is WeatherInfo) {
            holder.binding.weatherView.visibility = View.VISIBLE
            holder.binding.moreView.visibility = View.GONE

            // No Job is kept, so rebinding this holder does not cancel an earlier icon load still
            // running on the IO scope.
            NewsCoroutines.ioScope.launch {
                WeatherIconCoroutine(item, holder.binding.ivIcon).load()
            }
            holder.binding.tvDate.text = item.currentDate
            // Max and min strings are joined with no separator, e.g. "28°" and "19°" give
            // "28°19°".
            holder.binding.tvTemperature.text = "${item.maxTempStr}${item.minTempStr}"
            holder.binding.ivWeather.setImageResource(item.resId)

            holder.binding.root.setDebouncedClickListener(WeatherHeaderClickHandler(holder, item))
        } else if (item is ConsumeCategory) {
            holder.binding.weatherView.visibility = View.GONE
            holder.binding.moreView.visibility = View.GONE
            val ivIcon = holder.binding.ivIcon
            // Stored inlet image; falls back to an empty value when missing or unreadable
            val inletImage: String = try {
                // A missing key gives null, mapped to empty, and any MMKV exception also falls
                // back to empty; img_coupons is shown when the load fails.
                MMKV.defaultMMKV().decodeString("key_consume_inlet_image") ?: ""
            } catch (e: java.lang.Exception) {
                e.toString()
                ""
            }
            ImageLoader.with(ivIcon).load(inletImage).error(R.drawable.img_coupons).into(ivIcon)

            holder.binding.root.setDebouncedClickListener(CouponClick(holder, item))
        } else if (item is LocalService) {
            holder.binding.weatherView.visibility = View.GONE
            holder.binding.moreView.visibility = View.GONE
            val ivIcon = holder.binding.ivIcon
            ImageLoader.with(ivIcon).load(item.icon)
                .placeholder(PlaceholderDrawable(ivIcon.context, 0, 0, 0, 30)).into(ivIcon)

            holder.binding.root.setDebouncedClickListener(ServiceClick(holder, item))
        } else if (item is CommonMoreModel) {
            holder.binding.weatherView.visibility = View.GONE
            holder.binding.moreView.visibility = View.VISIBLE
            // The more tile uses a fixed local drawable rather than a loaded image.
            holder.binding.ivIcon.setImageResource(R.drawable.bg_gradient_local_service_more)
            holder.binding.root.setDebouncedClickListener(ServiceMoreClick(holder, item))
        } else if (item is ElectionMenu) {
            holder.binding.weatherView.visibility = View.GONE
            holder.binding.moreView.visibility = View.GONE
            // When iconRes() returns null the icon is left untouched, keeping whatever image a
            // previous bind set.
            ElectionMenuIcons.iconRes()?.let { resId -> holder.binding.ivIcon.setImageResource(resId) }
            holder.binding.root.setDebouncedClickListener(ItemClickForwarder(holder, item))
        }
    }

    override fun getItemCount(): Int = serviceList.size

    /**
     * viewType is ignored: every row inflates item_local_service, with attachToRoot false so the
     * RecyclerView does the attaching.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_local_service, parent, false)
        return ListenerHolder(ListenerItemBinding.bind(view), onClickListener)
    }
}
