/*
 * Exposes a Kotlin lambda as a Java Predicate by invoking it from test.
 */
package app.settings

import java.util.function.Predicate

class FunctionPredicate(val function: (Any?) -> Boolean) : Predicate<Any?> {
    override fun test(t: Any?): Boolean {
        return function.invoke(t)
    }
}
