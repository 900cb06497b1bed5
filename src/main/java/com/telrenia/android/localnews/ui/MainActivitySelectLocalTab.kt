/*
 * Switches the activity's bottom bar to the local tab by setting its selected item.
 */
package com.telrenia.android.localnews.ui

import com.telrenia.android.dailynews.R

class MainActivitySelectLocalTab(private val activity: MainActivity) {

    suspend fun run() {
        activity.binding.bottomBar.selectedItemId = R.id.navigation_local
    }
}
