/*
 * Wraps a Kotlin function as a Java Predicate whose test returns that function's result.
 */
package app.talmeren.popup

import java.util.function.Predicate

class FunctionPredicate(val function: (Any?) -> Boolean, val flag: Int) : Predicate<Any?> {
    override fun test(o: Any?): Boolean {
        return function.invoke(o)
    }
}
