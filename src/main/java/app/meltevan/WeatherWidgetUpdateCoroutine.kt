/*
 * Pushes a prebuilt RemoteViews to one widget id through AppWidgetManager when invoked.
 */
package app.meltevan

import android.appwidget.AppWidgetManager
import android.widget.RemoteViews

class WeatherWidgetUpdateCoroutine(
    private val manager: AppWidgetManager,
    private val widgetId: Int,
    private val views: RemoteViews,
) {
    operator fun invoke() {
        manager.updateAppWidget(widgetId, views)
    }
}
