/*
 * Flow error handler that emits nothing and does not rethrow the throwable.
 */
package app.splash

import kotlinx.coroutines.flow.FlowCollector

class LoadUserPowerErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<*>, throwable: Throwable) {
        throwable.message
    }
}
