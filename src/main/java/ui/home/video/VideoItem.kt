/*
 * Pairs a news entry with the kind of player used to show it, as an AdItem.
 */
package ui.home.video

import com.telrenia.android.localnews.model.News

data class VideoItem(val news: News, val videoType: VideoType) : AdItem()
