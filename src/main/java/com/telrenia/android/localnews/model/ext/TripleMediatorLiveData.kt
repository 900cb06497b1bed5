package com.telrenia.android.localnews.model.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/** Holds the latest values of three sources as one Triple, updated whenever any of them changes. */
class TripleMediatorLiveData<A, B, C>(
    private val first: LiveData<A>,
    private val second: LiveData<B>,
    private val third: LiveData<C>,
) : MediatorLiveData<Triple<A?, B?, C?>>() {

    init {
        val update: (Any?) -> Unit = { value = Triple(first.value, second.value, third.value) }
        addSource(first, SwitchingSettingsObserver(update, 0))
        addSource(second, SwitchingTripleObserver(update, 0))
        addSource(third, SwitchingMediaObserver(update, 0))
    }

    companion object {
        /** The observer route of the first source. */
        fun a(function: (Any?) -> Unit, o: Any?) = function(o)

        /** The observer route of the second source. */
        fun b(function: (Any?) -> Unit, o: Any?) = function(o)

        /** The observer route of the third source. */
        fun c(function: (Any?) -> Unit, o: Any?) = function(o)
    }
}
