/*
 * A Bolts continuation that ignores the finished task, including any result or failure, and just
 * runs the stored callback.
 */
package app.news.util

import bolts.Continuation
import bolts.Task

public class OnEndCallback(onEnd: () -> Unit) : Continuation<Void, Unit> {
  private val onEnd: () -> Unit

  init {
    this.onEnd = onEnd
  }

  public override fun then(task: Task<Void>?): Unit {
    this.onEnd.invoke()
  }
}
