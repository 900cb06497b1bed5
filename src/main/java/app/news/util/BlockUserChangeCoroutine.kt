/*
 * Runs the block-user API call for the given user on the IO dispatcher, off the main thread.
 */
package app.news.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public suspend fun blockUserChange(userId: Long) {
  withContext<Unit>(Dispatchers.IO) {
    BlockUserHelper.blockUserApi(userId)
  }
}
