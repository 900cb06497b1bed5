/*
 * Loads tasks through getTaskList and sorts them into three caller-owned lists: pending one-time
 * tasks, all one-time tasks and all daily tasks. invokeSuspend starts the load at step 0. If the
 * load suspends, the resume re-enters at step 1 with the loaded value, and both paths then run the
 * same filtering. Results are appended rather than replaced, so the caller sees them in the lists
 * it passed in.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.task2

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import com.telrenia.android.localnews.network.rsp.TaskItem
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

class TaskPartitionLambda(
    val tasks: MutableList<TaskItem>,
    val oneTimeTasks: MutableList<TaskItem>,
    val dailyTasks: MutableList<TaskItem>,
    completion: Continuation<Any?>?
) :
    SuspendLambda(2, completion),
    (CoroutineScope, Continuation<Unit>) -> Any? {
    private var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        val intrinsics = COROUTINE_SUSPENDED
        val value: Any?
        when (label) {
            0 -> {
                result.throwOnFailure()
                label = 1
                val tasklist = suspend { getTaskList() }.startCoroutineUninterceptedOrReturn(this)
                // This is an identity check against the marker; returning the marker lets the
                // caller wait for the resume into step 1.
                if (tasklist === intrinsics) {
                    return intrinsics
                }
                value = tasklist
            }
            1 -> {
                result.throwOnFailure()
                value = result.getOrThrow()
            }
            else -> {
                throw java.lang.IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        // The loaded value must be a List of TaskItem; an empty list leaves all three outputs
        // unchanged.
        val taskList = value as List<TaskItem>
        // Only one-time tasks not yet done. For example, one done one-time task, one pending
        // one-time task and one daily task give 1 here, 2 in allOneTimeTasks and 1 in allDailyTasks.
        val pendingOneTimeTasks = arrayListOf<TaskItem>()
        for (item in taskList) {
            if (item.isOneTimeTask() && !item.checkTaskDone()) {
                pendingOneTimeTasks.add(item)
            }
        }
        val allOneTimeTasks = arrayListOf<TaskItem>()
        for (item in taskList) {
            if (item.isOneTimeTask()) {
                allOneTimeTasks.add(item)
            }
        }
        // A task that passes both isOneTimeTask and isDailyTask lands in both lists, and a task
        // that passes neither lands in none.
        val allDailyTasks = arrayListOf<TaskItem>()
        for (item in taskList) {
            if (item.isDailyTask()) {
                allDailyTasks.add(item)
            }
        }
        tasks.addAll(pendingOneTimeTasks)
        oneTimeTasks.addAll(allOneTimeTasks)
        // Returns whatever dailyTasks.addAll reports; entries already in the lists stay, so a
        // second run appends the same tasks again.
        return dailyTasks.addAll(allDailyTasks)
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The same list instances are passed on, so the new instance fills the caller's lists.
        return TaskPartitionLambda(
            tasks,
            oneTimeTasks,
            dailyTasks,
            completion as Continuation<Any?>
        ) as Continuation<Unit>
    }

    override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as TaskPartitionLambda).invokeSuspend(Result.success(Unit))
    }
}
