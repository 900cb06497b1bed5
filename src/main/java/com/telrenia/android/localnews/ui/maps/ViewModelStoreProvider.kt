/*
 * Returns the activity's ViewModelStore on each call, for code that takes a store producer
 * function.
 */
package com.telrenia.android.localnews.ui.maps

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
