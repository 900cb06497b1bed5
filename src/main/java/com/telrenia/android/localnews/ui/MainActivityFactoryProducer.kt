/*
 * Wraps an activity so that a Function0-based view-model lookup reads its
 * defaultViewModelProviderFactory on each invoke, not at construction.
 */
package com.telrenia.android.localnews.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.functions.Function0

/**
 * Supplies the activity's default view-model factory.
 */
class MainActivityFactoryProducer(val activity: ComponentActivity): Function0<ViewModelProvider.Factory> {
    override fun invoke() = activity.defaultViewModelProviderFactory
}
