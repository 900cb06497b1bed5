/*
 * Reports a review star rating. onReviewRateEvent queues the event, and getBody builds a single
 * reviewStars record with the score and server time. Any exception leaves the array empty.
 */
package com.telrenia.android.localnews.network.event

import app.news.util.Analytics
import app.analytics.ServerTimeInterceptor
import android.content.Context
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import events.BaseEvent

/**
 * @package: com.telrenia.android.localnews.network.event
 * @annotation: 评分统计
 */
class ReviewRateEvent(private val score: Int) : BaseEvent() {

    override fun getBody(context: Context): JsonArray {
        val jsonArray = JsonArray()
        try {
            val json = JsonObject()
            json.addProperty(
                "timestamp",
                ServerTimeInterceptor.getServerTimeMillis()
            )
            json.addProperty(SCORE, score)
            json.addProperty("event", EVENT)
            jsonArray.add(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return jsonArray
    }

    companion object {
        private const val SCORE = "score"
        private const val EVENT = "reviewStars"

        /**
         * The score is passed through unchecked, so 0 or negative values are sent as they are.
         */
        fun onReviewRateEvent(score: Int) {
            Analytics.reportEvent(ReviewRateEvent(score))
        }
    }
}
