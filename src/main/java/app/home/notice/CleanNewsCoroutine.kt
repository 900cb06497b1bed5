/*
 * Empties the region store, then has the given fragment reload its list.
 */
package app.home.notice

class CleanNewsCoroutine(private val it: PushNoticeVideoFragment){

    suspend fun run(){
        it.newsDb.getRegionDao().clearAll()
        it.loadData()
    }
}
