/*
 * Event that records where it was fired from: home or detail.
 */
package com.telrenia.android.localnews.core.eventbus

class HomeTodayHotRunEvent(val fromType: Int) {

    companion object {
        const val TOPIC_FROM_HOME = 0
        const val TOPIC_FROM_DETAIL = 1
    }

}
