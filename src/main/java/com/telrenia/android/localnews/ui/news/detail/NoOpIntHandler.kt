/*
 * An Int callback that ignores its argument and does nothing.
 */
package com.telrenia.android.localnews.ui.news.detail

object NoOpIntHandler : (Int) -> Unit {
    override fun invoke(p1: Int) = Unit
}
