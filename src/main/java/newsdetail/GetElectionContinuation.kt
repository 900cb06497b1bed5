/*
 * Suspends while the view model fetches the election for news id 0.
 */
package newsdetail

class GetElectionContinuation(private val viewModel: NewsDetailViewModel) {
    suspend fun invokeSuspend(): Any? {
        return viewModel.getElection(0L)
    }
}
