/*
 * Adapts a nullable-argument Kotlin function to Java's Predicate, returning its result unchanged.
 */
package app.settings

import java.util.function.Predicate

class FunctionPredicateAdapter(val function: (Any?) -> Boolean) : Predicate<Any?> {
    override fun test(t: Any?): Boolean {
        return function.invoke(t)
    }
}
