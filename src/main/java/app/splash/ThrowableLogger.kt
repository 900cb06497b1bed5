/*
 * Accepts a throwable and returns without rethrowing it, so errors passed here stop.
 */
package app.splash

object ThrowableLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        SplashViewModel.defaultCode
        it.toString()
    }
}
