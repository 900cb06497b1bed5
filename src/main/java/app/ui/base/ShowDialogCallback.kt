/*
 * Shows a LocationGuideDialog whose confirm action reruns the activity's location permission guide
 * check through MainActivityRefreshCallback.
 */
package app.ui.base

import app.dialog.LocationGuideDialog
import com.telrenia.android.localnews.ui.MainActivity

class ShowDialogCallback(private val activity: MainActivity) : kotlin.jvm.functions.Function0<kotlin.Unit>
{
    override fun invoke() {
        val dialog = LocationGuideDialog()
        dialog.onConfirm = MainActivityRefreshCallback(activity)
        dialog.showInternal(activity.supportFragmentManager)
    }
}
