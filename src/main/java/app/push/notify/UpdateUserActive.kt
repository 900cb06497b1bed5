/*
 * Wraps one heartbeat call on NewsApi as a callable suspend action.
 */
package app.push.notify

import api.NewsApi


class UpdateUserActive {
    suspend operator fun invoke(api: NewsApi) = api.sendHeartbeat()
}
