/*
 * Declares storage calls for NewsMedia rows, filtered by id, category, name, news id, source and
 * language. Every call suspends except getAllIds, which returns its List<Int> synchronously.
 */
package app.news.dao

import com.telrenia.android.localnews.model.NewsMedia

interface NewsMediaDao {
    suspend fun insert(media: NewsMedia)

    suspend fun queryAll(): List<NewsMedia>

    suspend fun queryByCategory(categoryId: Int): List<NewsMedia>

    /**
     * categoryId defaults to 1 but language has no default, so a call that skips categoryId must
     * pass language as a named argument.
     */
    suspend fun queryByCategoryPage(categoryId: Int = 1, language: String): List<NewsMedia>

    /**
     * The return type is non-null NewsMedia, so this signature has no way to report a missing row.
     */
    suspend fun queryById(id: Int): NewsMedia

    suspend fun queryByMediaName(mediaId: Int, name: String): List<NewsMedia>

    fun getAllIds(): List<Int>

    suspend fun queryIdsByName(name: String): List<Int>

    suspend fun queryAllIds(): List<Int>

    suspend fun deleteById(id: Int)

    suspend fun updateNameById(id: Int, type: Int, name: String)

    suspend fun queryLatest(): List<NewsMedia>

    suspend fun queryAllMedia(): List<NewsMedia>


    suspend fun queryByNameAndLanguage(name: String, language: String): List<NewsMedia>

    suspend fun queryByMediaAndLanguage(mediaId: Int, name: String, language: String): List<NewsMedia>

    suspend fun queryByNewsIdAndLanguage(newsId: Int, language: String): List<NewsMedia>

    suspend fun queryByCategoryAndLanguage(categoryId: Int, language: String, medias: String): List<NewsMedia>

    suspend fun clearAll()

    /**
     * Called with no argument, the lookup uses newsId 1.
     */
    suspend fun queryByNewsId(newsId: Int = 1): List<NewsMedia>

    suspend fun queryBySource(type: Int, source: String): List<NewsMedia>

    suspend fun deleteAll()

}
