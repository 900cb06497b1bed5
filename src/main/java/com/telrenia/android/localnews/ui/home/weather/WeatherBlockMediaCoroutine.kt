/*
 * Removes the news items of one blocked media source from the weather screen's list and resubmits
 * the list. Existing ad items are dropped and fresh ones are inserted after each block of kept
 * news items, while other entries keep their places.
 */
package com.telrenia.android.localnews.ui.home.weather

import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.BlockMediaEvent
import com.telrenia.android.localnews.model.SmallNews

class WeatherBlockMediaCoroutine(private val weatherActivity: WeatherDetailActivity, private val event: BlockMediaEvent) {
    fun execute() {
        val data = ArrayList<SmallNews>()
        var count = 0
        weatherActivity.adapter?.currentList?.map {
            when (it) {
                is SmallNews.Item -> {
                    if (event.mediaId != it.news.mediaId) {
                        data.add(it)
                        count++
                        // An ad item follows every 3rd or 5th kept item, depending on browserMode.
                        if (count % (if (NewsApplication.getBrowserMode() == 0) 3 else 5) == 0) {
                            // Keys count up per ad: with a block size of 3, the 6th kept item adds
                            // Weather_followup_2.
                            data.add(SmallNews.AdItem("Weather_followup_${count / if (NewsApplication.getBrowserMode() == 0) 3 else 5}"))
                        }
                    }
                }
                is SmallNews.AdItem -> Unit
                else -> data.add(it)
            }
        }
        weatherActivity.adapter?.submitList(data)
    }
}
