/*
 * A task-runner listener that reports its stored deeplink to analytics with code 1 and source "FB"
 * when an event fires.
 */
package app.news.util

import android.net.Uri
import java.util.Objects
import task.TaskRunner

public class DeeplinkFbListener(deeplink: Uri) : TaskRunner.Listener {
  private val deeplink: Uri

  init {
    this.deeplink = deeplink
  }

  /**
   * The event is ignored, so any event, including null, triggers the report.
   */
  public override fun onEvent(event: TaskRunner.Event?) {
    Objects.toString(this.deeplink)
    val link: String = this.deeplink.toString()
    Analytics.trackDeeplink(1, link, "FB")
  }
}
