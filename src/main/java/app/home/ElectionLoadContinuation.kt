/*
 * Suspends on the view model's election schedule load, always passing 0.
 */
package app.home

class ElectionLoadContinuation(val viewModel: NewsViewModel) {
    suspend fun invoke() = viewModel.loadElectionSchedule(0)
}
