/*
 * Returns the loaded shorts videos, or an empty list when the load gives null.
 */
package app.home

import com.telrenia.android.localnews.model.News

suspend fun NewsViewModel.getShortsVideo(
): List<News> = loadShortsVideos()?.list.orEmpty()
