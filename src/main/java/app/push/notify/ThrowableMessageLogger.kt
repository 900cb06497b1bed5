/*
 * Function object taking a Throwable; invoke reads its message, returning nothing.
 */
package app.push.notify

object ThrowableMessageLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        e.message
    }
}
