/*
 * Wraps NewsApi.fetchUserPoints as a suspend function value. invoke copies the api into a new
 * instance through create and runs invokeSuspend, which starts the request with this object as its
 * completion and returns either the points result or the suspension marker.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.task2

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import api.NewsApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class UserPointFetch(completion: Continuation<Any?>?) :
    SuspendLambda(2, completion),
    (NewsApi, Continuation<Unit>) -> Any? {

    var api: NewsApi? = null

    private var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {


        // Step 1 only rethrows a failure; its success value is returned by the getOrThrow after
        // the when.
        when (label) {
            0 -> {
                result.throwOnFailure()
                label = 1
                return suspend { api!!.fetchUserPoints() }.startCoroutineUninterceptedOrReturn(this)
            }
            1 -> {
                result.throwOnFailure()

            }
            else -> {
                throw java.lang.IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
        return result.getOrThrow()
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val taskInfoFetch = UserPointFetch(completion as Continuation<Any?>)
        // Step 0 reads this field with api!!, so it must be set before invokeSuspend runs.
        taskInfoFetch.api = value as NewsApi?
        return taskInfoFetch as Continuation<Unit>
    }


    override fun invoke(p1: NewsApi, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as UserPointFetch).invokeSuspend(Result.success(Unit))
    }
}
