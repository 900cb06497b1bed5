package core.push.data

/**
 * The answer of a push data load (PushDataSource): the item found, or a failure when nothing fits.
 */
interface LoadCallback<T> {
    fun onSuccess(t: T)

    fun onFailed()
}
