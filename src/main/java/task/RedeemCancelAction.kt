/*
 * Logs the cancel click of the task centre's confirm-redeem pop-up when invoked.
 */
package task

import app.news.util.Analytics

/** The redeem question's no. */
object RedeemCancelAction : () -> Unit {
    override fun invoke() {
        Analytics.logEvent("TaskCenter_ConfirmRedeemPop_Cancel_Click")
    }
}
