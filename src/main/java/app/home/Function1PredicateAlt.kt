/*
 * Wraps a Kotlin (Any?) -> Boolean function as a Java Predicate, returning its result.
 */
package app.home

import java.util.function.Predicate

class Function1PredicateAlt(private val function: (p1: Any?) -> Boolean) : Predicate<Any?> {
    override fun test(`object`: Any?): Boolean {
        return function.invoke(`object`)
    }
}
