/*
 * Supplies the activity's ViewModelStore as a Function0, reading it on each invoke rather than at
 * construction.
 */
package com.telrenia.android.localnews.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.functions.Function0

class MainActivityStoreProducer(val activity: ComponentActivity):Function0<ViewModelStore>{
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
