/*
 * Switches the app language: applies it via LanguageHelper, saves it on the logged-in user if any,
 * rewraps the application context, clears login data and the push cache, posts a sticky restart
 * command on the event bus, then finishes the activity.
 */
package com.telrenia.android.localnews.ui.settings

import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.RestartAppCommand
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import app.news.util.LoginUtil
import core.push.data.PushDataSource
import language.LanguageHelper
import api.UserSession

suspend fun languageChangeCoroutine(activity: SelectLanguageActivity, language: String) {
    LanguageHelper.changeLanguage(activity.applicationContext, language)
    UserSession.getUser()?.run {
        setAppLanguage(language)
        UserSession.updateUser(this)
    }
    LanguageHelper.wrapContext(NewsApplication.INSTANCE)
    LoginUtil.cleanData()
    PushDataSource.instance.cleanCache()
    (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postSticky(false, RestartAppCommand::class.java.name, RestartAppCommand())
    activity.finish()
}
