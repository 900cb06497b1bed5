/*
 * Applies the language and country picked on the guide screen, then restarts media requests and
 * feed preloading for them. Afterwards it either continues the guide flow or tells the running app
 * to restart and closes this screen.
 */
package com.telrenia.android.localnews.ui.splash

import android.app.Activity
import com.telrenia.android.localnews.NewsApplication
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.meltevan.AppStartManager
import feed.FeedPreloader
import app.news.util.LoginUtil
import app.task.NewsMediaRequestTask
import com.telrenia.android.localnews.core.eventbus.RestartAppCommand
import core.push.data.PushDataSource
import language.LanguageHelper
import location.CityLocator
import location.LocationHelper
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

suspend fun NewGuideCountryActivity.initListenerCoroutine() {
    LoginUtil.cleanData()
    LanguageHelper.changeLanguage(this, selectedLanguage)
    LanguageHelper.wrapContext(NewsApplication.INSTANCE.applicationContext)
    LocationHelper.setSelectedCountry(selectedCountry)
    CityLocator.saveCurrentCity(true, LocationHelper.getSelectedCity(), false)
    // Stop is called before start so the request task begins again under the newly saved language
    // and country.
    NewsMediaRequestTask.stop()
    NewsMediaRequestTask.start()
    AppStartManager.startMelteVan()
    FeedPreloader.preload()
    // The launch is not awaited, so this suspend function returns before the branch runs on the
    // main thread.
    MainScope().launch {
        if (fromGuide) {
            loadSelection()
        } else {
            PushDataSource.instance.cleanCache()
            // Tell the running app to restart with the new region settings
            val command = RestartAppCommand()
            // If the holder has no view model, no restart event is posted, but the activity still
            // reports cancel and finishes.
            val eventBus = ViewModelHolder.getViewModel() as EventBusViewModel?
            eventBus?.postEvent(false, RestartAppCommand::class.java.name, command)
            setResult(Activity.RESULT_CANCELED)
            finish()
        }
    }
}
