/*
 * A one-argument click handler that ignores the clicked view and passes the captured goods
 * response to the activity's onRedeemClick.
 */
package app.task2

import android.view.View
import com.telrenia.android.localnews.network.rsp.TaskPointsGoodsListRsp
import com.telrenia.android.localnews.ui.task.TaskActivity
import kotlin.jvm.internal.Lambda

class TaskGoodsClickListener(
    val activity: TaskActivity,
    val rsp: TaskPointsGoodsListRsp
) :
    Lambda<Unit>(1), (View) -> Unit {
    override fun invoke(p1: View) {
        activity.onRedeemClick(rsp)
    }
}
