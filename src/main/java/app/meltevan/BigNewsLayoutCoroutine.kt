/*
 * Builds the RemoteViews for the large news home-screen widget. invoke first stores the current
 * time in MMKV and shows loading text, then asks for up to four news items. If none come back, it
 * shows a no-data panel and makes a tap on the widget send a refresh request to MelteVanService
 * for this widget id. Otherwise it runs the cover loads and a prefetch concurrently on the IO
 * dispatcher in the caller's scope. Once all of them finish, it fills in the city, the cached
 * weather and up to four news rows, each opening its own article.
 */
package app.meltevan

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.meltevan.BigNewsMelteVan
import com.telrenia.android.localnews.meltevan.MelteVanService
import com.telrenia.android.localnews.weather.data.WeatherConst
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import location.CityLocator
import text.holder.WeatherAlertRepository
import app.api.NetworkUtils

/**
 * 大号资讯小组件 - 协程加载新闻内容
 */
class BigNewsLayoutCoroutine(private val context: Context, private val appWidgetId: Int) {

    /**
     * The async jobs are children of the scope passed in, so cancelling that scope also cancels
     * the pending cover loads and the prefetch.
     */
    suspend fun invoke(coroutineScope: CoroutineScope): RemoteViews {
        // The key includes the BigNewsMelteVan class name, so this widget type's last-update time
        // is stored apart from other keys.
        val lastUpdateTimeKey = "last_up_desk_widget_time_" + BigNewsMelteVan::class.java.name
        val nowTime = System.currentTimeMillis()
        try {
            val cache: MMKV = MMKV.defaultMMKV()
            // The timestamp is written before any loading, so it records the attempt even when the
            // no-data layout is returned later.
            cache.encode(lastUpdateTimeKey, nowTime)
        } catch (e: Exception) {
            e.toString()
        }

        val views = RemoteViews(context.packageName, R.layout.view_big_news_desk_widget)
        views.setTextViewText(R.id.tv_app_name, context.getString(R.string.App_Name))
        // These loading texts stay on any row without a news item, because only present items
        // overwrite their title; with two items, rows 3 and 4 keep this text.
        views.setTextViewText(R.id.tv_news_title_1, context.getString(R.string.App_Loading_News))
        views.setTextViewText(R.id.tv_news_title_2, context.getString(R.string.App_Loading_News))
        views.setTextViewText(R.id.tv_news_title_3, context.getString(R.string.App_Loading_News))
        views.setTextViewText(R.id.tv_news_title_4, context.getString(R.string.App_Loading_News))

        // 拉取新闻
        val homeNewsList = AppStartManager.fetchNewsList(4)

        // An empty list returns early with the no-data panel, so none of the image or weather work
        // below runs.
        if (homeNewsList.isEmpty()) {
            views.setViewVisibility(R.id.rl_content, View.GONE)
            views.setViewVisibility(R.id.ll_no_data, View.VISIBLE)
            // With a network the panel shows the newspaper icon and the no-data text; without one
            // it shows the no-network icon and the network failure message.
            if (NetworkUtils.isNetworkAvailable(context)) {
                views.setImageViewResource(R.id.iv_no_data, R.drawable.ic_newspaper)
                views.setTextViewText(R.id.tv_no_data, context.getString(R.string.App_NoData))
            } else {
                views.setImageViewResource(R.id.iv_no_data, R.drawable.ic_no_network)
                views.setTextViewText(R.id.tv_no_data, context.getString(R.string.App_Comment_Failed_Network))
            }
            // The extras tell the service which widget instance and which widget type to refresh.
            val intent = Intent(context, MelteVanService::class.java).apply {
                action = "REFRESH_WIDGET"
                putExtra("EXTRA_KEY_APP_WIDGET_ID", appWidgetId)
                putExtra("EXTRA_KEY_WIDGET_TYPE", MelteVanService.TYPE_BIG_NEWS)
            }
            // Using appWidgetId as the request code keeps the refresh PendingIntents of different
            // widget instances apart. FLAG_UPDATE_CURRENT replaces the extras of an existing
            // match. FLAG_IMMUTABLE is added from Android 12, where a mutability flag is required.
            views.setOnClickPendingIntent(
                R.id.rootView,
                PendingIntent.getService(
                    context, appWidgetId, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)
                )
            )
            return views
        }

        views.setViewVisibility(R.id.rl_content, View.VISIBLE)
        views.setViewVisibility(R.id.ll_no_data, View.GONE)

        // Index 0 always exists because the list is non-empty here; later slots become null when
        // the list is shorter.
        val newsItem1 = homeNewsList[0]
        val newsItem2 = if (homeNewsList.size > 1) homeNewsList[1] else null
        val newsItem3 = if (homeNewsList.size > 2) homeNewsList[2] else null
        val newsItem4 = if (homeNewsList.size > 3) homeNewsList[3] else null

        // The prefetch starts before the covers so it overlaps with them; its result is unused and
        // only awaited.
        val prefetchJob = coroutineScope.async(Dispatchers.IO) {
            AppStartManager.prefetchNews()
        }

        // All four loads start before any await, so they run concurrently, and null items are
        // passed to loadCover as null.
        val imgJob1 = coroutineScope.async(Dispatchers.IO) { loadCover(context, newsItem1) }
        val imgJob2 = coroutineScope.async(Dispatchers.IO) { loadCover(context, newsItem2) }
        val imgJob3 = coroutineScope.async(Dispatchers.IO) { loadCover(context, newsItem3) }
        val imgJob4 = coroutineScope.async(Dispatchers.IO) { loadCover(context, newsItem4) }

        // The total wait is set by the slowest job, and an exception thrown inside a job is
        // rethrown at its await.
        val bitmap1 = imgJob1.await()
        val bitmap2 = imgJob2.await()
        val bitmap3 = imgJob3.await()
        val bitmap4 = imgJob4.await()
        // Awaiting the prefetch keeps invoke from returning before it has finished.
        prefetchJob.await()

        // 定位城市名称和天气
        val locationName = CityLocator.getCurrentCity().getDisplayCityName()
        views.setTextViewText(R.id.tv_location, locationName)
        // Weather is read only from the cache; if it is null, the weather views keep their layout
        // defaults, and the temperature is set only when main is non-null.
        val weatherData = WeatherAlertRepository.queryCacheWeather(CityLocator.getCurrentCity())
        if (weatherData != null) {
            views.setImageViewResource(R.id.iv_weather, weatherData.resId)
            val main = weatherData.main
            if (main != null) {
                views.setTextViewText(R.id.tv_tem_value, main.tempDes)
                views.setTextViewText(R.id.tv_tem_unit, WeatherConst.unit)
            }
        }

        views.setImageViewBitmap(R.id.iv_news_cover_1, bitmap1)
        views.setTextViewText(R.id.tv_news_title_1, newsItem1.title)
        // Voice is checked before video, so an item flagged as both shows the audio icon; an item
        // with neither flag hides the icon.
        if (newsItem1.isVoiceNews) {
            views.setViewVisibility(R.id.iv_flg_1, View.VISIBLE)
            views.setImageViewResource(R.id.iv_flg_1, R.drawable.ic_audio_frequency_list)
        } else if (newsItem1.isVideoNews) {
            views.setViewVisibility(R.id.iv_flg_1, View.VISIBLE)
            views.setImageViewResource(R.id.iv_flg_1, R.drawable.icon_video)
        } else {
            views.setViewVisibility(R.id.iv_flg_1, View.GONE)
        }
        // Each row gets its own request code, because PendingIntents that differ only in extras
        // match when their request codes are equal, and FLAG_UPDATE_CURRENT would then let one
        // row's article replace another's.
        val intent1 = AppStartManager.newsIntent(context, newsItem1.id, newsItem1.newsId)
        views.setOnClickPendingIntent(
            R.id.ll_news_1,
            PendingIntent.getActivity(
                context, AppStartManager.nextRequestCode(), intent1,
                PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)
            )
        )

        // The cover is set before the null check, so an empty row still receives whatever
        // loadCover returned for a null item.
        views.setImageViewBitmap(R.id.iv_news_cover_2, bitmap2)
        // Rows 2 to 4 repeat row 1's steps only when their item exists; otherwise the row keeps
        // its loading title and gets no click action.
        newsItem2?.let { newsItem ->
            views.setTextViewText(R.id.tv_news_title_2, newsItem.title)
            if (newsItem.isVoiceNews) {
                views.setViewVisibility(R.id.iv_flg_2, View.VISIBLE)
                views.setImageViewResource(R.id.iv_flg_2, R.drawable.ic_audio_frequency_list)
            } else if (newsItem.isVideoNews) {
                views.setViewVisibility(R.id.iv_flg_2, View.VISIBLE)
                views.setImageViewResource(R.id.iv_flg_2, R.drawable.icon_video)
            } else {
                views.setViewVisibility(R.id.iv_flg_2, View.GONE)
            }
            val intent2 = AppStartManager.newsIntent(context, newsItem.id, newsItem.newsId)
            views.setOnClickPendingIntent(
                R.id.ll_news_2,
                PendingIntent.getActivity(
                    context, AppStartManager.nextRequestCode(), intent2,
                    PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)
                )
            )
        }

        views.setImageViewBitmap(R.id.iv_news_cover_3, bitmap3)
        newsItem3?.let { newsItem ->
            views.setTextViewText(R.id.tv_news_title_3, newsItem.title)
            if (newsItem.isVoiceNews) {
                views.setViewVisibility(R.id.iv_flg_3, View.VISIBLE)
                views.setImageViewResource(R.id.iv_flg_3, R.drawable.ic_audio_frequency_list)
            } else if (newsItem.isVideoNews) {
                views.setViewVisibility(R.id.iv_flg_3, View.VISIBLE)
                views.setImageViewResource(R.id.iv_flg_3, R.drawable.icon_video)
            } else {
                views.setViewVisibility(R.id.iv_flg_3, View.GONE)
            }
            val intent3 = AppStartManager.newsIntent(context, newsItem.id, newsItem.newsId)
            views.setOnClickPendingIntent(
                R.id.ll_news_3,
                PendingIntent.getActivity(
                    context, AppStartManager.nextRequestCode(), intent3,
                    PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)
                )
            )
        }

        views.setImageViewBitmap(R.id.iv_news_cover_4, bitmap4)
        newsItem4?.let { newsItem ->
            views.setTextViewText(R.id.tv_news_title_4, newsItem.title)
            if (newsItem.isVoiceNews) {
                views.setViewVisibility(R.id.iv_flg_4, View.VISIBLE)
                views.setImageViewResource(R.id.iv_flg_4, R.drawable.ic_audio_frequency_list)
            } else if (newsItem.isVideoNews) {
                views.setViewVisibility(R.id.iv_flg_4, View.VISIBLE)
                views.setImageViewResource(R.id.iv_flg_4, R.drawable.icon_video)
            } else {
                views.setViewVisibility(R.id.iv_flg_4, View.GONE)
            }
            val intent4 = AppStartManager.newsIntent(context, newsItem.id, newsItem.newsId)
            views.setOnClickPendingIntent(
                R.id.ll_news_4,
                PendingIntent.getActivity(
                    context, AppStartManager.nextRequestCode(), intent4,
                    PendingIntent.FLAG_UPDATE_CURRENT or (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_IMMUTABLE else 0)
                )
            )
        }

        return views
    }
}
