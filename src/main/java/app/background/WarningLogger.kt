package app.background

import app.log.Logger

/**
 * A Logger whose warn overloads both throw away their input.
 */
class WarningLogger : Logger {

    override fun warn(msg: String) {
        // 不输出警告日志
    }

    override fun warn(msg: String, th: Throwable) {
        // 不输出警告日志
    }
}
