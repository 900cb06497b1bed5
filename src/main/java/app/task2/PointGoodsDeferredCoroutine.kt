/*
 * Wraps loadPointGoodsList as a plain function that takes the activity explicitly.
 */
package app.task2

import com.telrenia.android.localnews.ui.task.TaskActivity

suspend fun pointGoodsDeferred(activity: TaskActivity) = activity.loadPointGoodsList()
