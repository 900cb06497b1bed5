package com.telrenia.android.localnews.model.ext

import androidx.lifecycle.MutableLiveData

/** Live data kept in the screen; only the observer routes of its sources are called. */
class LocalLiveData<T> : MutableLiveData<T>() {
    companion object {
        fun a(function: (Any?) -> Unit, o: Any?) = function(o)

        fun b(function: (Any?) -> Unit, o: Any?) = function(o)

        fun c(function: (Any?) -> Unit, o: Any?) = function(o)
    }
}
