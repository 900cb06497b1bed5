/*
 * A failure handler that only prints the throwable's stack trace.
 */
package app.home

object ErrorLogger : (Throwable) -> Unit {
    override fun invoke(t: Throwable) {
        t.printStackTrace()
    }
}
