/*
 * Wraps one suspending call to the service's election schedule check and returns its result.
 */
package app.home

import api.NewsApi

class ElectionFetchJob(val service: NewsApi) {
    suspend operator fun invoke() = service.checkElectionSchedule()
}
