/*
 * Makes the redeem-list refresh the activity's point-goods loader, used by loadData.
 */
package app.task2

import com.telrenia.android.localnews.ui.task.TaskActivity

suspend fun TaskActivity.loadPointGoodsList() = updateRedeemList()
