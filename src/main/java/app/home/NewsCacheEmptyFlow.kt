/*
 * Emits 0 as the cache size, whatever error is passed in.
 */
package app.home

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Long>.emitEmptyCache(error: Throwable) {
    emit(0L)
}
