/*
 * Runs one sign-in config request as a two-argument suspend function value. invoke builds a fresh
 * instance holding the NewsApi, then drives invokeSuspend, which starts fetchSignInConfig and
 * returns either its value or the suspension marker.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.task2

import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import api.NewsApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

class SignInConfigFetch(completion: Continuation<Any?>?) :
    SuspendLambda(2, completion),
    (NewsApi, Continuation<Unit>) -> Any? {

    @JvmField
    var api: NewsApi? = null

    /**
     * 0 before the request starts, 1 after it starts; any other value throws.
     */
    private var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.throwOnFailure()
                label = 1

                // This object is the completion, so a request that suspends later resumes here at
                // label 1 with its outcome.
                return suspend { api!!.fetchSignInConfig() }.startCoroutineUninterceptedOrReturn(this)
            }
            1 -> {
                result.throwOnFailure()

                return result.getOrThrow()
            }
            else -> {
                throw java.lang.IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
        }
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val signInConfigFetch = SignInConfigFetch(completion as Continuation<Any?>)
        // Step 0 dereferences api with !!, so it must be set here before invokeSuspend runs; p1
        // from invoke is never null.
        signInConfigFetch.api = value as NewsApi?

        return signInConfigFetch as Continuation<Unit>
    }

    override fun invoke(p1: NewsApi, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as SignInConfigFetch).invokeSuspend(Result.success(Unit))
    }
}
