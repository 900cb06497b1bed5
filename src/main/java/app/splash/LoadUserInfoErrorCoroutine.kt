package app.splash

import app.task.NewsMediaRequestTask

/**
 * The error itself is not used; only the finished flag and timestamps change.
 */
suspend fun loadUserInfoError(viewModel: SplashViewModel, it: Throwable) {
    // Mark user load as finished even on error
    viewModel.userInfoLoaded.postValue(true)
    NewsMediaRequestTask.reset()
}
