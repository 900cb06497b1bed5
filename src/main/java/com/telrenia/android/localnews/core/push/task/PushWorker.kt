/*
 * WorkManager worker that does nothing when newsImageFailDebounce returns true. Otherwise it runs
 * the force-push and sign-in reminder checks while the app holds full-screen permission, and then
 * inspects the stored user power. A VIP whose power is marked expired starts a billing product
 * query with VipNoticeReset. The worker returns success on every path.
 */
package com.telrenia.android.localnews.core.push.task

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import api.UserSession
import app.pay.billing.BillingClientWrapper
import com.telrenia.android.localnews.NewsApplication
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.push.notify.VipNoticeReset
import app.news.util.FullScreenPermissionChecker
import app.news.util.ioScope
import util.newsImageFailDebounce

class PushWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        if(!newsImageFailDebounce(System.currentTimeMillis())){
            // Force-push and sign-in checks run only with full-screen permission, each in its own
            // coroutine so neither waits on the other; doWork waits for both before it reports.
            if (FullScreenPermissionChecker.hasPermission(NewsApplication.INSTANCE)) {
                val pushTask = PushNotifyTask.instance

                val forcePush = ioScope.launch {
                    pushTask.checkForcePush()
                }

                val signInRemind = ioScope.launch {
                    PushNotifyTask.checkSignInRemind(false)
                }
                runBlocking { joinAll(forcePush, signInRemind) }
            }

            // isExpired becomes true only when power exists, vip equals 1 and isExpired is true.
            // For example, vip 0 with isExpired true leaves it false and skips the billing query.
            var isExpired = false
            if (UserSession.getUserPower() != null) {
                val power = UserSession.getUserPower()
                if (power?.vip == 1 && UserSession.getUserPower()?.isExpired == true) {
                    isExpired = true
                }
            }
            if (isExpired) {
                BillingClientWrapper.launchProductQuery(VipNoticeReset)
            } else {
                if (UserSession.isVip()) {
                }
                if (UserSession.getUserPower()?.isExpired == true) {
                }
            }
        } else {
            return Result.success()
        }
        return Result.success()
    }

}
