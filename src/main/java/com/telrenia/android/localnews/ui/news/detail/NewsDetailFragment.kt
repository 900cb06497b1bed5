package com.telrenia.android.localnews.ui.news.detail

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/** Result callback that ignores the returned flag. */
val ignoreBooleanResult: (Boolean) -> Unit = { }

/** Launches the given intent unchanged and ignores its result. */
class LaunchIntentContract : ActivityResultContract<Intent, Unit>() {
    override fun createIntent(context: Context, input: Intent): Intent {
        // The intent launches exactly as given. parseResult returns Unit, so the result code and
        // data are dropped.
        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?) {
    }
}

/** Owner producer that hands out the fragment itself. */
fun fragmentOwnerProducer(fragment: Fragment): () -> Fragment = { fragment }

/**
 * The owner is resolved on each call, so the store comes from whatever the producer returns at
 * that moment.
 */
fun viewModelStoreProducer(ownerProducer: () -> ViewModelStoreOwner): () -> ViewModelStore = {
    ownerProducer().viewModelStore
}

/** Prefers the owner's default factory and falls back to the fragment's. */
fun viewModelFactoryProducer(
    ownerProducer: () -> Any,
    fragment: Fragment
): () -> ViewModelProvider.Factory = {
    (ownerProducer() as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
        ?: fragment.defaultViewModelProviderFactory
}
