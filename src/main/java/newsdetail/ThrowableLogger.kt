/*
 * Singleton function object that takes a Throwable and returns Unit.
 */
package newsdetail

object ThrowableLogger : Function1<Throwable, Unit> {
    override fun invoke(p1: Throwable) {
        p1.message
    }

}
