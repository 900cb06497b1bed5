/*
 * Click handler that ignores the clicked view and opens the election screen from the given
 * activity, marked as coming from Local.
 */
package com.telrenia.android.localnews.ui.localservice

import android.view.View
import com.telrenia.android.localnews.ui.election.ElectionActivity
import kotlin.jvm.internal.Lambda

/**
 * 本地服务入口点击：以本地入口打开选举页面。
 */
class LocalServiceEntryClick(private val activity: LocalServicesListActivity) : Lambda<Unit>(1), (View) -> Unit {

    override fun invoke(it: View) {
        ElectionActivity.launch(activity, ElectionActivity.Companion.From.Local)
    }
}
