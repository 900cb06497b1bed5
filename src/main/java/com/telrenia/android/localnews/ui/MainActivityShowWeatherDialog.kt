/*
 * Runnable that builds a new FutureWeatherDialog on each run and shows it through the activity's
 * support fragment manager with showInternal.
 */
package com.telrenia.android.localnews.ui

import android.view.View
import app.dialog.FutureWeatherDialog

class MainActivityShowWeatherDialog(private val view: View, private val activity: MainActivity) : Runnable {
    override fun run() {
        val dialog = FutureWeatherDialog()
        val supportFragmentManager = activity.supportFragmentManager
        dialog.showInternal(supportFragmentManager)
    }
}
