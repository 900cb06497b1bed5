/*
 * Returns the activity's default ViewModelProvider.Factory on each call, for code that takes a
 * factory producer function.
 */
package com.telrenia.android.localnews.ui.maps

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
