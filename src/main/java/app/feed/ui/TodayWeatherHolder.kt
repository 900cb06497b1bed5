/*
 * Shows a weather card with an icon, date, temperature and a remote background image, plus up to
 * three news headlines. The constructor wires debounced clicks. The background reports "header" as
 * CLICK_HEADER_WEATHER, and each title reports the News stored in its view tag as
 * CLICK_TODAY_WEATHER_NEWS. bindWeather fills the weather part when info is given. For headlines,
 * a new list resets the titles to its first three items, while the same list with animation on
 * rotates them forward by three. lastNews keeps the list used for the last reset so that later
 * binds can tell these cases apart.
 */
package app.feed.ui

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide as ImageLoader
import app.news.util.setDebouncedClickListener
import app.newslist.ListClickEvent
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.weather.data.WeatherInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.telrenia.android.dailynews.databinding.ItemTodayWeatherBinding
import text.holder.WeatherAlertRepository

internal class TodayWeatherHolder : RecyclerView.ViewHolder
{
    constructor(
        binding: ItemTodayWeatherBinding,
        onClickLister: (View, Any, ListClickEvent) -> Unit) : super(binding.root)
    {
        this.binding = binding
        this.onClickListener = onClickLister
        val weatherBg = this.binding.ivWeatherBg
        // The item sent for a background click is the literal string "header", not a News.
        weatherBg.setDebouncedClickListener(
            action = {
                this.onClickListener.invoke(it, "header", ListClickEvent.CLICK_HEADER_WEATHER)
            })
        // Each title gets its News through the view tag set in bindWeather. A title whose tag
        // holds no News, such as one never filled because the list was short, ignores clicks.
        this.binding.tvNewsTitle0.setDebouncedClickListener(
            action = {
                val news = it.tag as? News
                if (news != null)
                {
                    this.onClickListener.invoke(it, news, ListClickEvent.CLICK_TODAY_WEATHER_NEWS)
                }
            })
        this.binding.tvNewsTitle1.setDebouncedClickListener(
            action = {
                val news = it.tag as? News
                if (news != null)
                {
                    this.onClickListener.invoke(it, news, ListClickEvent.CLICK_TODAY_WEATHER_NEWS)
                }
            })
        this.binding.tvNewsTitle2.setDebouncedClickListener(
            action = {
                val news = it.tag as? News
                if (news != null)
                {
                    this.onClickListener.invoke(it, news, ListClickEvent.CLICK_TODAY_WEATHER_NEWS)
                }
            })
    }

    // Either argument may be null. A null weatherInfo leaves the weather views unchanged, and a
    // null newsList leaves the titles and lastNews unchanged.
    fun bindWeather(
        useAnimation: Boolean,
        weatherInfo: WeatherInfo?,
        newsList: List<News>?)
    {
        if (weatherInfo != null)
        {
            // A resId of 0 is not a valid resource, so the previous icon stays.
            if (weatherInfo.resId != 0)
            {
                this.binding.ivWeatherIcon.setImageResource(weatherInfo.resId)
            }
            val weatherBg = this.binding.ivWeatherBg
            val context: Context? = this.binding.root.getContext()
            // The background is only updated when the context is a FragmentActivity, because its
            // lifecycleScope runs the lookup.
            if (context is FragmentActivity)
            {
                // The URL lookup runs on the IO dispatcher, and Glide is started back on Main. If
                // the weather has no description, the coroutine returns early and no image is
                // requested.
                context.lifecycleScope.launch(Dispatchers.IO) {
                    val description = weatherInfo.weather?.description ?: return@launch
                    val url = WeatherAlertRepository.getWeatherBackgroundUrl(
                        description, weatherInfo.isNightBackgroundFromNet)
                    withContext(Dispatchers.Main) {
                        ImageLoader.with(weatherBg)
                            .load(url)
                            .placeholder(R.drawable.weather_background_null)
                            .error(R.drawable.weather_background_null)
                            .into(weatherBg)
                    }
                }
            }
            this.binding.tvDate.setText(weatherInfo.currentDate)
            // The two strings are joined with no separator, so any spacing must come from the
            // values themselves.
            this.binding.tvTemperature.setText(weatherInfo.maxTempStr + weatherInfo.minTempStr)
        }
        if (newsList != null)
        {
            val last = this.lastNews
            // Same list when equal, or same size with every old id still present
            val sameNews = last != null && (last == newsList || (last.size == newsList.size &&
                last.all { old -> newsList.any { it.id == old.id } }))
            // For example, old ids [a,b,c] and new ids [c,a,b] count as the same list, so the
            // titles rotate. Old ids [a,b,c] and new ids [a,b,d] trigger a reset.
            if (sameNews)
            {
                // For the same list with useAnimation false, the titles are left as they are.
                if (useAnimation)
                {
                    // Advance the three titles to the items after the last shown one
                    val news = this.binding.tvNewsTitle2.getTag() as? News
                    // If the News in title 2's tag is no longer found in the list, nothing
                    // rotates.
                    val index = if (news != null) newsList.indexOf(news) else -1
                    if (index != -1)
                    {
                        var i = 0
                        // With 5 items and index 2, positions 3, 4 and 5 map to indices 3, 4 and 0
                        // via the modulo. With 2 items and index 1, they map to 0, 1 and 0, so
                        // titles repeat.
                        for (position in index + 1..index + 3)
                        {
                            val nextNews = newsList.get(position % newsList.size)
                            // i picks the title slot (0, 1, 2) independently of the wrapped list
                            // position.
                            when (i)
                            {
                                0 -> {
                                    this.binding.tvNewsTitle0
                                        .setTag(nextNews)
                                    this.binding.tvNewsTitle0
                                        .setText(nextNews.title)
                                }
                                1 -> {
                                    this.binding.tvNewsTitle1
                                        .setTag(nextNews)
                                    this.binding.tvNewsTitle1
                                        .setText(nextNews.title)
                                }
                                2 -> {
                                    this.binding.tvNewsTitle2
                                        .setTag(nextNews)
                                    this.binding.tvNewsTitle2
                                        .setText(nextNews.title)
                                }
                            }
                            i += 1
                        }
                    }
                }
            }
            else
            {
                // Only a reset stores the list, so a reordered list with the same ids keeps the
                // earlier reference in lastNews.
                this.lastNews = newsList
                // Titles beyond the list size keep their old text and tag. For example, a 2-item
                // list leaves title 2 as set by an earlier bind.
                val count: Int = Math.min(newsList.size, 3)
                for (i in 0 until count)
                {
                    val news = newsList.get(i)
                    when (i)
                    {
                        0 -> {
                            this.binding.tvNewsTitle0
                                .setTag(news)
                            this.binding.tvNewsTitle0
                                .setText(news.title)
                        }
                        1 -> {
                            this.binding.tvNewsTitle1
                                .setTag(news)
                            this.binding.tvNewsTitle1
                                .setText(news.title)
                        }
                        2 -> {
                            this.binding.tvNewsTitle2
                                .setTag(news)
                            this.binding.tvNewsTitle2
                                .setText(news.title)
                        }
                    }
                }
            }
        }
    }

    private val binding: ItemTodayWeatherBinding

    private val onClickListener: (View, Any, ListClickEvent) -> Unit

    // This is null until the first non-null newsList is bound. Each later list is compared against
    // it to choose between a reset and a rotation.
    private var lastNews: List<News>? = null
}
