/*
 * Starts the redemption on the task screen's lifecycle scope, so doRedeem for the item runs as a
 * coroutine and is cancelled if the screen is destroyed.
 */
package listener

import androidx.lifecycle.lifecycleScope
import app.task2.doRedeem
import com.telrenia.android.localnews.network.rsp.TaskPointsGoodsListRsp
import com.telrenia.android.localnews.ui.task.TaskActivity
import kotlinx.coroutines.launch

/** The redeem question's yes: the goods are bought with points. */
class RedeemConfirmListener(private val activity: TaskActivity, private val item: TaskPointsGoodsListRsp, val kind: Int) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch { doRedeem(activity, item) }
    }
}
