/*
 * Pushes an already built RemoteViews to one widget id through AppWidgetManager whenever invoke
 * runs.
 */
package app.meltevan

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews

/**
 * 大号天气小组件 - 更新
 */
class BigWeatherUpdateCoroutine(private val appWidgetManager: AppWidgetManager, private val appWidgetId: Int, private val views: RemoteViews) {

    suspend fun invoke() {
        appWidgetManager.updateAppWidget(appWidgetId, views)
    }
}
