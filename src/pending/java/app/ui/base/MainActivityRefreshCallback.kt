package app.ui.base

import com.telrenia.android.localnews.ui.MainActivity

/**
 * Set as the location guide dialog's confirm action; finishes the activity's location guide flow.
 */
class MainActivityRefreshCallback(private val activity: MainActivity) : kotlin.jvm.functions.Function0<kotlin.Unit>
{
    override fun invoke() {
        activity.onLocationGuideFinished()
    }
}
