/*
 * Click handler that shows NotificationPermissionDialog2 for the activity and hands it a
 * TogglePlayAction2 built from this row's holder, item and activity.
 */
package com.telrenia.android.localnews.ui.home.news

import android.view.View
import com.telrenia.android.localnews.network.rsp.ListenNewsInfo
import app.dialog.NotificationPermissionDialog2

class ListenHeadlineClick(private val activity: ListenNewsActivity, private val holder: ListenNewsActivity.ListenViewHolder, private val info: ListenNewsInfo): (View) -> Unit{
    override fun invoke(view: View) {
        NotificationPermissionDialog2.show(activity, TogglePlayAction2(holder, info, activity))
    }

}
