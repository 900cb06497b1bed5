package com.telrenia.android.localnews.meltevan

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** A home-screen widget of one kind (MelteVanService's types); each update refills its views. */
abstract class MelteVanProvider(private val type: Int) : AppWidgetProvider() {
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        val pending = goAsync()
        scope.launch {
            try {
                for (id in appWidgetIds) {
                    MelteVanService.update(context.applicationContext, id, type)
                }
            } finally {
                pending?.finish()
            }
        }
    }

    companion object {
        private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    }
}

/** The four-news widget. */
class BigNewsMelteVan : MelteVanProvider(MelteVanService.TYPE_BIG_NEWS)

/** The two-news widget with the weather header. */
class LongNewsMelteVan : MelteVanProvider(MelteVanService.TYPE_LONG_NEWS)

/** The weather widget: the weather header over the top news. */
class LongWeatherMelteVan : MelteVanProvider(MelteVanService.TYPE_WEATHER)
