/*
 * Error handler that LocalPushNewsCollector passes to sendFlow for each local push request.
 */
package core.push.data

/**
 * 本地推送新闻请求的错误处理
 */
class RetryErrorLogger(
    index: Int
) : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        // 将异常转换为字符串
        e.toString()
    }
}
