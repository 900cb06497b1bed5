/*
 * Loads shorts videos and stores the result on the view model.
 */
package app.home

class TodayAsyncVideoTask(private val viewModel: NewsViewModel) {

    suspend fun run() {
        val shortsVideoItem = viewModel.loadShortsVideos()
        viewModel.shortsVideoItem = shortsVideoItem
    }
}
