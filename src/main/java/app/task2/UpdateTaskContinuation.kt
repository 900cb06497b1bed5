/*
 * Holds TaskActivity's suspension state: its fields carry values across a resume. invokeSuspend
 * records the incoming result, marks label, then calls hasPendingTasks with this object as the
 * completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package app.task2

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import com.telrenia.android.localnews.network.rsp.TaskItem
import com.telrenia.android.localnews.ui.task.TaskActivity
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Saved state of TaskActivity.updateTask between suspensions
class UpdateTaskContinuation(
    val activity: TaskActivity,
    completion: Continuation<Any?>?
) :
    ContinuationImpl(completion) {
    var owner: Any? = null

    var pendingTasks: MutableList<TaskItem>? = null

    var oneTimeTasks: ArrayList<TaskItem>? = null

    var dailyTasks: ArrayList<TaskItem>? = null

    var result: Any? = null

    var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // The whole Result is stored, including a failure, without being unwrapped.
        this.result = result
        // Sets the sign bit and keeps the low bits; for example, a label of 1 becomes -2147483647.
        this.label = label or Int.MIN_VALUE
        return suspend { activity.hasPendingTasks() }.startCoroutineUninterceptedOrReturn(this)
    }
}
