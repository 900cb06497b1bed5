/*
 * Posts a MainActivityHomeShowLogger on the activity's nav host container to run 300 milliseconds
 * later.
 */
package com.telrenia.android.localnews.ui

import android.view.View

class MainActivityHomeShowPoster(private val view: View, private val activity: MainActivity) : Runnable {
    override fun run() {
        activity.binding.navHostContainer.postDelayed(MainActivityHomeShowLogger(activity), 300)
    }
}
