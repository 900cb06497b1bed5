/*
 * Declares the news_media queries the app runs: filtered reads of visible, active or followed
 * media, distinct top-category ids, lookup by id, insert-or-replace, deletes and follow updates.
 * Each method taking a Continuation is the Java form of a Kotlin suspend function and returns
 * either its result or a suspension marker, while getAllIds blocks the caller. NewsMediaDaoImpl
 * binds placeholders in the order the parameters appear in each SQL string, not in the signature.
 */
package app.news.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.telrenia.android.localnews.model.NewsMedia;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@Dao
public interface NewsMediaDao {

    /**
     * Followed rows regardless of show_flag or status, highest order_num first; order_num 4, 9 and
     * 1 come back as 9, 4, 1.
     */
    @Query("SELECT * FROM news_media WHERE follow = 1 order by order_num desc")
    Object queryAll(Continuation<? super List<NewsMedia>> continuation);

    /**
     * GROUP BY yields each category_top_id once among visible, active rows of that area1, in no
     * guaranteed order.
     */
    @Query("SELECT category_top_id from news_media where show_flag = 1 and area1 =:area1 and status = 1 group by category_top_id")
    Object queryIdsByName(String area1 ,Continuation<? super List<Integer>> continuation);

    @Query("SELECT category_top_id from news_media where show_flag = 1 and status = 1 group by category_top_id")
    Object queryAllIds(Continuation<? super List<Integer>>  continuation);

    @Query("SELECT * FROM news_media WHERE category_top_id=:catagoryId and area1 =:area1 and show_flag = 1 and status = 1 order by order_num desc")
    Object queryBySource(int catagoryId,String area1,Continuation<? super List<NewsMedia>> continuation);

    /**
     * Ignores show_flag and matches rows whose area3 equals the argument or is empty, within the
     * given area2.
     */
    @Query("SELECT * FROM news_media WHERE (area3= :area3 or area3 = '') and area2 =:area2 and status = 1 order by recommend_order_num desc")
    Object queryByNameAndLanguage(String area3,String area2,Continuation<? super List<NewsMedia>> continuation);

    /**
     * The signature takes area1 before language, but the SQL compares language first.
     */
    @Query("SELECT * FROM news_media WHERE category_top_id=:catagoryId and language = :language and area1 =:area1 and show_flag = 1 and status = 1 order by order_num desc")
    Object queryByCategoryAndLanguage(int catagoryId ,String area1,String language,Continuation<? super List<NewsMedia>> continuation);

    @Query("SELECT * FROM news_media WHERE category_top_id=:catagoryId and language =:language and show_flag = 1 and status = 1 order by order_num desc")
    Object queryByNewsIdAndLanguage(int catagoryId,String language,Continuation<? super List<NewsMedia>> continuation);

    @Query("SELECT * FROM news_media WHERE recommend= :recommend and language =:language and area1 =:area1 and show_flag = 1 and status = 1 order by recommend_order_num desc")
    Object queryByMediaAndLanguage(int recommend,String area1,String language,Continuation<? super List<NewsMedia>> continuation);

    @Query("SELECT * FROM news_media WHERE recommend= :recommend and area1 =:area1 and show_flag = 1 and status = 1 order by recommend_order_num desc")
    Object queryByMediaName(int recommend,String area1,Continuation<? super List<NewsMedia>> continuation);

    @Query("SELECT * FROM news_media WHERE recommend= :recommend and language =:language and show_flag = 1 and status = 1 order by recommend_order_num desc")
    Object queryByCategoryPage(int recommend,String language,Continuation<? super List<NewsMedia>> continuation);

    @Query("SELECT * FROM news_media WHERE recommend= :recommend and show_flag = 1 and status = 1 order by recommend_order_num desc")
    Object queryByNewsId(int recommend,Continuation<? super List<NewsMedia>> continuation);

    @Query("SELECT * FROM news_media WHERE category_top_id=:catagoryId and show_flag = 1 and status = 1 order by order_num desc")
    Object queryByCategory(int catagoryId,Continuation<? super List<NewsMedia>> continuation);

    @Query("SELECT * FROM news_media WHERE media_id=:mediaId")
    Object queryById(int mediaId, Continuation<? super NewsMedia> continuation);

    /**
     * REPLACE makes an insert that collides on a unique key overwrite the stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    Object insert(NewsMedia newsMedia, Continuation<? super Unit> continuation);

    @Query("DELETE FROM news_media WHERE media_id =:mediaId")
    Object deleteById(int mediaId, Continuation<? super Unit> continuation);

    @Query("DELETE FROM news_media")
    Object deleteAll(Continuation<? super Unit> continuation);

    /**
     * Plain return type: runs synchronously on the calling thread rather than suspending.
     */
    @Query("SELECT media_id FROM news_media WHERE follow = 1")
    List<Integer> getAllIds();

    @Query("SELECT * FROM news_media WHERE follow = 1 order by insert_time desc")
    Object queryAllMedia(Continuation<? super List<NewsMedia>> continuation);

    @Query("SELECT * FROM news_media")
    Object queryLatest(Continuation<? super List<NewsMedia>> continuation);

    /**
     * Writes only follow and insert_time for the matching row; an unknown mediaId changes nothing.
     */
    @Query("UPDATE news_media SET follow = :follow, insert_time =:insertTime WHERE media_id = :mediaId")
    Object updateNameById(int mediaId,int follow,String insertTime,Continuation<? super Unit> continuation);

    /**
     * Zeroes follow on every row, emptying queryAll, queryAllMedia and getAllIds while the rows
     * remain.
     */
    @Query("UPDATE news_media SET follow = 0")
    Object clearAll(Continuation<? super Unit> continuation);
}
