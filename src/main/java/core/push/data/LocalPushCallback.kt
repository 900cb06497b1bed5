package core.push.data

/**
 * The answer of a local push load: the news picked with the config it is shown under, or a
 * failure with the config that found nothing (null when no config applied).
 */
interface LocalPushCallback<in T, in C> {
    fun onSuccess(data: T, config: C?)

    fun onFailed(config: C?)
}
