/*
 * Callback whose only effect is scrolling the post screen to its input.
 */
package com.telrenia.android.localnews.ui.post

class RefreshPostAction(private val activity: PostActivity) :
    () -> Unit {
    override fun invoke() {
        activity.scrollToInput()
    }
}
