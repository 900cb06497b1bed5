package app.splash

import kotlinx.coroutines.delay

/**
 * Timeout for splash; forces continuation after timeout if needed.
 */
suspend fun splashTimeoutCoroutine(viewModel: SplashViewModel) {
    // After 9 seconds the splash continues even if the user load never reported.
    delay(9000L)
    viewModel.userInfoLoaded.postValue(true)
}
