/*
 * Wraps a Kotlin function as a Java Predicate; test returns function(t) whatever flag holds.
 */
package app.talmeren.popup

import java.util.function.Predicate

class NewsDetailPredicate(val function: (Any?) -> Boolean, val flag: Int) : Predicate<Any?> {
    override fun test(t: Any?): Boolean {
        return if (flag == 0) {
            function.invoke(t)
        } else {
            function.invoke(t)
        }
    }

}
