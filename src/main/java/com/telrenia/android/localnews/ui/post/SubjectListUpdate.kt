/*
 * Replaces the tag adapter's subjects with the result triple's list and redraws every row; the
 * triple's Boolean and Int are not read.
 */
package com.telrenia.android.localnews.ui.post

import com.telrenia.android.localnews.network.rsp.SubjectResp

class SubjectListUpdate(
    private val activity: PostActivity,
    private val result: Triple<Boolean, List<SubjectResp>, Int>,
) {

    fun run() {
        activity.tagAdapter.run {
            val subjectList = result.second
            subjects.clear()
            subjects.addAll(subjectList)
            notifyDataSetChanged()
        }
    }

}
