/*
 * Wraps a Kotlin function as a java.util.function.Predicate, delegating each test call.
 */
package app.home.notice

import java.util.function.Predicate

class PredicateAdapter(private val function: (Any?) -> Boolean) : Predicate<Any?> {
    override fun test(t: Any?): Boolean {
        return function(t)
    }
}
