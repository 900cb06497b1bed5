/*
 * Shows a grid of local service entries (weather, coupon, link and election menu items), taken
 * from a static hand-off or, when that is empty, from the view model's list or a cached JSON
 * response. init fills services first, then looks up a weather background URL on the IO
 * dispatcher, and only afterwards, on the main thread, sets up the grid and attaches
 * ServiceAdapter. The adapter reads services and weatherBackground straight from the activity, so
 * both are settled before it binds. It shows one full-width footer after the last service and
 * picks each cell's look and click target from the runtime type of the model's data.
 */
package com.telrenia.android.localnews.ui.localservice

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import text.holder.WeatherAlertRepository
import app.newslist.BaseBindingActivity
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.LocalServiceModel
import com.telrenia.android.localnews.model.election.ElectionMenu
import com.telrenia.android.localnews.network.rsp.ConsumeCategory
import com.telrenia.android.localnews.network.rsp.LocalService
import com.telrenia.android.localnews.network.rsp.LocalServiceResp
import com.telrenia.android.localnews.ui.home.coupon.CouponActivity
import com.telrenia.android.localnews.ui.home.weather.WeatherDetailActivity
import com.telrenia.android.localnews.ui.news.detail.NewsLinkActivity
import com.telrenia.android.localnews.weather.data.WeatherInfo
import com.tencent.mmkv.MMKV
import app.ui.common.GridSpacingDecoration
import app.ui.common.PlaceholderDrawable
import election.ElectionMenuIcons
import app.home.NewsViewModel
import home.fetchLocalServices
import com.bumptech.glide.Glide as ImageLoader
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.ActivityLocalServiceListBinding
import com.telrenia.android.dailynews.databinding.ItemLocalServiceActivityListBinding
import location.CityLocator
import app.news.util.Analytics
import app.news.util.NewsCoroutines
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener

class LocalServicesListActivity : BaseBindingActivity<ActivityLocalServiceListBinding>() {
    companion object {
        /**
         * Hand-off list a caller sets before starting this screen; init copies it and resets it to
         * null so a later launch does not reuse these entries.
         */
        var pendingServices: MutableList<LocalServiceModel>? = null
    }

    var viewModel: NewsViewModel? = null
    /**
     * Adapter position i maps to index i here, and position size is the footer.
     */
    var services: MutableList<LocalServiceModel>? = null

    /**
     * Stays empty when there is no weather entry, no description, or the lookup returns null; the
     * bundled weather drawable is then shown instead.
     */
    var weatherBackground = ""

    override fun createBinding(parent: ViewGroup?): ActivityLocalServiceListBinding {
        return ActivityLocalServiceListBinding.inflate(layoutInflater, parent, false)
    }

    override fun setupViews() {
    }

    override fun init() {
        val manageTitle = getString(R.string.App_Manange)
        setToolbarTitle(manageTitle)
        // toMutableList builds a new list, so clearing the shared hand-off on the next line leaves
        // this screen's entries intact.
        services = pendingServices?.toMutableList()
        pendingServices = null
        if (services.isNullOrEmpty()) {
            val serviceModels = ArrayList<LocalServiceModel>()
            viewModel = NewsViewModel()
            lifecycleScope.launch {
                viewModel?.run {
                    // The view model's own list is reused when it already holds entries; the cache
                    // is read only when it is empty.
                    val serviceDatas = if (localServices.isEmpty()) {
                        // Fall back to the cached response; fetch fresh data when it is missing
                        val resp = try {
                            // A failed read yields an empty string, and the outer catch also turns
                            // a parse failure into a null resp, so both cases go to the fetch
                            // branch below.
                            val json = try {
                                MMKV.defaultMMKV().decodeString("key_local_service") ?: ""
                            } catch (e: Exception) {
                                e.toString()
                                ""
                            }
                            GsonProvider.gson().fromJson(json, LocalServiceResp::class.java)
                        } catch (e: Exception) {
                            e.toString()
                            null
                        }
                        // Only a non-empty cached list is used; it is appended to localServices so
                        // the same list object is both stored and returned.
                        if (resp != null && resp.list.isNotEmpty()) {
                            localServices.addAll(resp.list)
                            localServices
                        } else {
                            // The fetch runs on the shared IO scope and is not awaited, so this
                            // pass builds no models from it and serviceDatas is null.
                            NewsCoroutines.ioScope.launch {
                                fetchLocalServices()
                            }
                            null
                        }
                    } else {
                        localServices
                    }
                    serviceDatas?.forEach {
                        serviceModels.add(LocalServiceModel(it))
                    }
                }
                // Models are built in a local list and copied in here.
                services = serviceModels.toMutableList()
            }
            // With no entries from any source the screen closes before any layout work is done.
            if (services.isNullOrEmpty()) {
                finish()
                return
            }
        }
        mToolbarBinding.actionRightMainMenu.isGone = true
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Only the first entry whose data is WeatherInfo counts; each early return leaves
                // weatherBackground empty.
                val model = services?.firstOrNull { it.data is WeatherInfo } ?: return@withContext
                val info = model.data as? WeatherInfo ?: return@withContext
                val description = info.weather?.description ?: return@withContext
                val isNight = info.isNightBackgroundFromNet
                weatherBackground = WeatherAlertRepository.getWeatherBackgroundUrl(description, isNight) ?: ""
            }
            // Views are touched only after the IO step, so the adapter's first bind already sees
            // the final weatherBackground.
            withContext(Dispatchers.Main) {
                (binding.list.layoutManager as? GridLayoutManager)?.let {
                    // Spacing uses the layout's span count and 12dp converted to pixels.
                    binding.list.addItemDecoration(
                        GridSpacingDecoration(
                            it.spanCount,
                            12.dipToPx().toInt()
                        )
                    )
                    // Every service cell takes one span and the footer takes the full row. For
                    // example, with 5 services and spanCount 3, positions 0 to 4 get 1 each and
                    // position 5 gets 3.
                    it.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return if (position == (services?.size ?: 0)) it.spanCount else 1
                        }
                    }
                }
                binding.list.adapter = ServiceAdapter()
            }
        }
    }

    inner class ServiceAdapter : RecyclerView.Adapter<ServiceViewHolder>() {
        // One extra trailing item is shown as an empty footer
        override fun getItemCount(): Int {
            // With services null the count is 1, so only the footer is shown.
            return (services?.size ?: 0) + 1
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ServiceViewHolder {
            return ServiceViewHolder(
                ItemLocalServiceActivityListBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }

        override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
            holder.apply {
                // The footer hides both views and returns before any data binding.
                if (position == (services?.size ?: 0)) {
                    binding.weatherView.isGone = true
                    binding.cardView.isGone = true
                    return
                }
                services?.get(position)?.let {
                    // Holders are recycled, and a holder used for the footer had its card hidden,
                    // so visibility is restored on every bind.
                    binding.cardView.isVisible = true
                    val weatherInfo = it.data
                    // The branch is chosen by the data's runtime type; data of any other type gets
                    // no icon or click listener set here.
                    if (weatherInfo is WeatherInfo) {
                        binding.weatherView.isVisible = true
                        // The pending Glide request is cleared before the local drawable is set,
                        // so a load started for an earlier binding cannot replace it later.
                        if (weatherBackground.isEmpty()) {
                            ImageLoader.with(binding.ivIcon).clear(binding.ivIcon)
                            binding.ivIcon.setImageResource(R.drawable.bg_realistic_weather_1)
                        } else {
                            ImageLoader.with(binding.ivIcon)
                                .load(weatherBackground)
                                .placeholder(R.drawable.bg_realistic_weather_1)
                                .into(binding.ivIcon)
                        }
                        binding.tvDate.text = weatherInfo.currentDate
                        // The max and min strings are joined with no separator added here.
                        binding.tvTemperature.text =
                            "${weatherInfo.maxTempStr}${weatherInfo.minTempStr}"
                        binding.ivWeather.setImageResource(weatherInfo.resId)
                        // A tap opens the weather detail for the current city, passing "Local" as
                        // the source.
                        binding.root.setDebouncedClickListener {
                            WeatherDetailActivity.launch(
                                this@LocalServicesListActivity,
                                CityLocator.getCurrentCity(),
                                "Local"
                            )
                        }
                    } else if (weatherInfo is ConsumeCategory) {
                        binding.weatherView.isGone = true
                        // The coupon image URL comes from MMKV; a read failure falls back to an
                        // empty string, and the coupon placeholder is shown while loading.
                        val inletImage = try {
                            MMKV.defaultMMKV().decodeString("key_consume_inlet_image") ?: ""
                        } catch (e: Exception) {
                            e.toString()
                            ""
                        }
                        ImageLoader.with(binding.ivIcon)
                            .load(inletImage)
                            .placeholder(R.drawable.img_coupons)
                            .into(binding.ivIcon)
                        // A tap on a coupon cell starts the coupon screen.
                        binding.root.setDebouncedClickListener {
                            CouponActivity.LAUNCHER.start(this@LocalServicesListActivity)
                        }
                    } else if (weatherInfo is LocalService) {
                        binding.weatherView.isGone = true
                        // The icon URL comes from the LocalService itself, with a drawn
                        // placeholder while it loads.
                        ImageLoader.with(binding.ivIcon)
                            .load(weatherInfo.icon)
                            .placeholder(
                                PlaceholderDrawable(
                                    binding.ivIcon.context,
                                    0,
                                    0,
                                    0,
                                    30
                                )
                            )
                            .into(binding.ivIcon)
                        binding.root.setDebouncedClickListener {
                            // The click is logged with the service name under "Type" before the
                            // link page opens with the whole service object.
                            Analytics.logEvent(
                                "Sum_Local_Service_Click",
                                "Type",
                                weatherInfo.name
                            )
                            NewsLinkActivity.start(
                                this@LocalServicesListActivity,
                                weatherInfo
                            )
                        }
                    } else if (weatherInfo is ElectionMenu) {
                        binding.weatherView.isGone = true
                        // Any pending load and old image are cleared; the icon is set only when a
                        // resource is returned.
                        ImageLoader.with(binding.ivIcon).clear(binding.ivIcon)
                        binding.ivIcon.setImageDrawable(null)
                        ElectionMenuIcons.getMenuIconRes()?.let {
                            binding.ivIcon.setImageResource(it)
                        }
                        // Election cells hand their click to LocalServiceEntryClick, built with
                        // this activity.
                        binding.root.setDebouncedClickListener(
                            LocalServiceEntryClick(this@LocalServicesListActivity)
                        )
                    }
                }
            }
        }
    }

    /**
     * The binding is exposed so the adapter can set each child view directly.
     */
    inner class ServiceViewHolder(val binding: ItemLocalServiceActivityListBinding) :
        RecyclerView.ViewHolder(binding.root)
}
