/*
 * Counts a throwable as a cancellation only when it is a CancellationException, the same test
 * CancellationPredicate uses.
 */
package core.push.data

import app.api.CancelPredicate
import java.util.concurrent.CancellationException

/**
 * 本地推送新闻请求的取消判断。
 */
class RetryCancellationPredicate : CancelPredicate {
    override fun isCancellation(e: Throwable): Boolean {
        // 直接判断异常是否为取消异常
        return e is CancellationException
    }
}
