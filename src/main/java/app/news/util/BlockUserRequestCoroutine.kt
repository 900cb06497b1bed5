/*
 * Sends a report request with type 1 and the given user ID through NewsApi.
 */
package app.news.util

import api.NewsApi

public suspend fun NewsApi.blockUserRequest(userId: Long) =
  reportUser(hashMapOf<String, Any>("type" to 1, "user_id" to userId))
