/*
 * A coroutine exception handler that receives uncaught coroutine exceptions and sends each one to
 * the crash logger under the tag NewsCoroutineError.
 */
package app.news.util

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

public class NewsCoroutineExceptionHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
  public override fun handleException(context: CoroutineContext, exception: Throwable) {
    CrashLogger.logThrowable("NewsCoroutineError", exception)
  }
}
