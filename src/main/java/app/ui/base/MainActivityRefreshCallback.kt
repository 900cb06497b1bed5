/*
 * Used by ShowDialogCallback as the guide dialog's confirm action to rerun
 * checkLocationPermissionGuide.
 */
package app.ui.base

import com.telrenia.android.localnews.ui.MainActivity

class MainActivityRefreshCallback(private val activity: MainActivity) : () -> Unit
{
    override fun invoke() {
        activity.checkLocationPermissionGuide()
    }
}
