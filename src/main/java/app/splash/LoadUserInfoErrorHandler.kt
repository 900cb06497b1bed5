/*
 * Flow error handler that prints the throwable's stack trace, leaves the collector untouched and
 * emits nothing.
 */
package app.splash

import kotlinx.coroutines.flow.FlowCollector

class LoadUserInfoErrorHandler {
    suspend operator fun invoke(collector: FlowCollector<*>, throwable: Throwable) {
        throwable.apply {
            toString()
            printStackTrace()
        }
    }
}
