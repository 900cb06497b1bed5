/*
 * Shows the activity's loading dialog, creating and storing it on first use so later clicks reuse
 * it, then calls signOutThirdAuth with true.
 */
package com.telrenia.android.localnews.ui.settings

import app.dialog.LoadingDialog

class AboutClickHandler(private val activity: AboutActivity) : () -> Unit {
    override fun invoke() {
        activity.apply {
            if (loadingDialog == null) {
                loadingDialog = LoadingDialog()
            }

            loadingDialog?.showInternal(supportFragmentManager)
        }

        activity.viewModel.signOutThirdAuth(activity, true)
    }
}
