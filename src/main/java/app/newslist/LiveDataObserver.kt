/*
 * Adapts a function to LiveData's Observer and forwards each changed value to it.
 */
package app.newslist

import androidx.lifecycle.Observer

class LiveDataObserver<S>(val onChangedCallback: (data: S) -> Unit, val type: Int) :
    Observer<S> {

    override fun onChanged(data: S) {
        onChangedCallback.invoke(data)
    }

}
