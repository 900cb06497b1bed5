/*
 * Single-method functional interface, so a lambda can serve as a dismiss action.
 */
package app.ui.base

fun interface Dismissible
{
    fun dismiss()
}
