/*
 * Treats a throwable as a cancellation exactly when it is a CancellationException, subclasses
 * included.
 */
package core.push.data

import app.api.CancelPredicate
import java.util.concurrent.CancellationException

/**
 * 网络请求取消判断
 */
class CancellationPredicate : CancelPredicate {
    override fun isCancellation(e: Throwable): Boolean {
        // 直接判断异常是否为取消异常
        return e is CancellationException
    }
}
