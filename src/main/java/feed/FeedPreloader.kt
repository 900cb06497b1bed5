package feed

import app.bus.AppGlobals
import com.telrenia.android.localnews.db.NewsDb
import news.NewsPreloader

/**
 * Opens the news cache while the splash shows, so that the first feed page reads its cached news
 * without waiting for the database to open (and migrate) on the main screen.
 */
object FeedPreloader {
    fun preload() {
        if (NewsPreloader.isLoading || NewsPreloader.isLoaded) return
        NewsPreloader.isLoading = true
        try {
            NewsDb.getInstance(AppGlobals.application).openHelper.writableDatabase
            NewsPreloader.isLoaded = true
        } finally {
            NewsPreloader.isLoading = false
        }
    }
}
