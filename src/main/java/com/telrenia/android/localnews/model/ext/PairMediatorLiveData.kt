package com.telrenia.android.localnews.model.ext

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.newsdetail.CallbackObserver

/** Holds the latest values of two sources as one Pair, updated whenever either changes. */
class PairMediatorLiveData<A, B>(
    private val first: LiveData<A>,
    private val second: LiveData<B>,
) : MediatorLiveData<Pair<A?, B?>>() {

    init {
        val update: (Any?) -> Unit = { value = Pair(first.value, second.value) }
        addSource(first, CallbackObserver(update, 1))
        addSource(second, CallbackObserver(update, 1))
    }

    companion object {
        /** The observer route of both sources. */
        fun onSourceChanged(callback: (Any?) -> Unit, value: Any?) = callback(value)

        /** The route of CallbackObserver2's kind 1. */
        fun forwardValue(function: kotlin.jvm.functions.Function1<Any?, Unit>, value: Any?) = function.invoke(value)
    }
}
