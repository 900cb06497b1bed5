/*
 * Suspend callable that runs the pop's refreshVipGuide when invoked.
 */
package app.talmeren.popup

class VipGuideRefreshAction(private val host: SafetyEventsPop) {
  suspend operator fun invoke() = host.refreshVipGuide()
}
