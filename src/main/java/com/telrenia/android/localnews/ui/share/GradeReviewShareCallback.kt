/*
 * Runs when the share screen closes: it may post a sticky ShareEvent, and it always finishes the
 * activity afterwards.
 */
package com.telrenia.android.localnews.ui.share

import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.localnews.core.eventbus.ShareEvent
import com.tencent.mmkv.MMKV

class GradeReviewShareCallback(val activity: ShareAppActivity) :
    Function0<Unit> {
    override fun invoke() {
        val isGradeReviewShareDone: Boolean = try {
            // A missing flag and a storage failure both count as done, so the check below stops
            // only on a stored false.
            MMKV.defaultMMKV().decodeBool("grade_review_share_DONE", true)
        } catch (e: Exception) {
            e.toString()
            true
        }
        if (isGradeReviewShareDone) {
            val fromShowAction: Boolean = try {
                // Here the default is false, so the event is posted only when this flag was stored
                // as true.
                MMKV.defaultMMKV().decodeBool("grade_review_from_share_action", false)
            } catch (e: Exception) {
                e.toString()
                false
            }
            if (fromShowAction) {
                val event = ShareEvent()
                (ViewModelHolder.viewModel as EventBusViewModel?)
                    ?.postSticky(false, ShareEvent::class.java.name, event)
            }
        }
        activity.finish()
    }
}
