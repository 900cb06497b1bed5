/*
 * Wraps a no-argument callback so each invoke of this object runs it.
 */
package com.telrenia.android.localnews.ui.splash

import kotlin.jvm.internal.Lambda

class FirstCallbackLambda(
    val callback: () -> Unit
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        callback.invoke()
    }
}
