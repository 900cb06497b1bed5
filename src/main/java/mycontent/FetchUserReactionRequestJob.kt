/*
 * Fetches user reactions with the given parameter map, passed unchanged.
 */
package mycontent

import api.NewsApi

class FetchUserReactionRequestJob(private val map: HashMap<String, Any>) {
    suspend operator fun invoke(api: NewsApi) = api.fetchUserReactionList(map)
}
