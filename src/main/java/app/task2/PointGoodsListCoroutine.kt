/*
 * Reads pendingTasks on the IO dispatcher, with the NewsCoroutines exception handler added to the
 * context.
 */
package app.task2

import app.news.util.NewsCoroutines
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun pointGoodsListCoroutine() = withContext(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
    pendingTasks
}
