/*
 * Callable that logs the reject-popup yes click, then runs the dialog's onAccept if set.
 */
package app.dialog

import app.news.util.Analytics

/**
 * 点击LocalNews reject 的yes按钮，调用回调
 */
class RejectYesAction(private val dialog: PermissionDialog) : () -> Unit {

  override fun invoke() {
    Analytics.logEventWithParam("RejectPop_YesClick", "From", "LocalReject")
    dialog.onAccept?.invoke()
  }

}
