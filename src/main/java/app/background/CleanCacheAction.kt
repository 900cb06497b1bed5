/*
 * Clears the local news table, Glide's disk cache and the temp_share_image cache folder as three
 * concurrent jobs in the caller's scope. It waits for all three and returns only the folder
 * deletion's result.
 */
package app.background

import com.bumptech.glide.Glide
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.db.NewsDb
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

data class CleanCacheAction(private val db: NewsDb, private val application: NewsApplication) {

    suspend operator fun invoke(coroutineScope: CoroutineScope): Boolean {
        val coroutineA = coroutineScope.async { DbCleanAction(db)() }
        val coroutineB = coroutineScope.async { ImageCacheAction(application)() }
        val temp = coroutineScope.async { CacheDirAction(application)() }
        // The first two results are Unit, but awaiting them keeps the method from returning before
        // they finish, and rethrows any failure they hit.
        coroutineA.await()
        coroutineB.await()
        return temp.await()
    }

    private data class DbCleanAction(private val db: NewsDb) {
        suspend operator fun invoke() {
            db.getLocalNewsDao().deleteAllNews()
        }
    }

    private class ImageCacheAction(private val application: NewsApplication) {
        operator fun invoke() {
            // Glide rejects clearDiskCache on the main thread, so the caller's scope must run this
            // on a background dispatcher.
            Glide.get(application).clearDiskCache()
        }
    }

    private class CacheDirAction(private val application: NewsApplication) {
        /**
         * deleteRecursively gives false if any file or folder inside could not be removed.
         */
        operator fun invoke() = File(application.cacheDir.absolutePath + File.separator + "temp_share_image").deleteRecursively()
    }
}
