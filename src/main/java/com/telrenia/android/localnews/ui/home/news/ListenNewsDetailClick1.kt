/*
 * Click handler that opens ListenNewsDetailActivity for the item's dataId and dayTime, always
 * passing type 1.
 */
package com.telrenia.android.localnews.ui.home.news

import android.view.View
import com.telrenia.android.localnews.network.rsp.ListenNewsInfo

class ListenNewsDetailClick1(private val activity: ListenNewsActivity, private val info: ListenNewsInfo): (View) -> Unit {
    override fun invoke(view: View) {
        ListenNewsDetailActivity.start(activity, info.dataId, info.dayTime, type = 1)
    }

}
