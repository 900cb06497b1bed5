/*
 * Runs TodayNewsRequestTask for index inside a UserApiHolder request and returns its result.
 */
package app.home

import api.UserApiHolder

class TodayNewsDeferredTask(private val viewModel: NewsViewModel, private val index: Int) {

    suspend fun run() = UserApiHolder.request {
        TodayNewsRequestTask(viewModel, index).run(this)
    }
}
