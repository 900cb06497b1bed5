package app.ui.base

/**
 * Implemented by anything that can be closed through a single dismiss call.
 */
interface Dismissible
{
    fun dismiss()
}
