package com.telrenia.android.localnews.model.ext

import androidx.lifecycle.MediatorLiveData

/** A mediator over four sources; only the observer routes of its sources are called. */
class FourMediatorLiveData<T> : MediatorLiveData<T>() {
    companion object {
        fun a(function: (Any?) -> Unit, o: Any?) = function(o)

        fun c(function: (Any?) -> Unit, o: Any?) = function(o)
    }
}
