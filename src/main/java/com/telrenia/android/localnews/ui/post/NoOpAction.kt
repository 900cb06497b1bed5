/*
 * Shared callback that does nothing where a no-argument action is required.
 */
package com.telrenia.android.localnews.ui.post

object NoOpAction : () -> Unit {
    override fun invoke() = Unit
}
