/*
 * Turns a prepared Room query on NewsDaoImpl's database into a list of News objects when the
 * Callable is invoked. call runs the query to get a cursor and resolves the index of every
 * expected column once. It then walks the rows, reading each column with a null-aware or plain
 * getter, and builds each News from the constructor plus three setters. The cursor and the query
 * are both freed in a finally block, so each instance is meant for a single call.
 */
package app.news.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import com.telrenia.android.localnews.db.NewsDaoImpl;
import com.telrenia.android.localnews.model.News;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

// Runs the query and maps every row of the result to a News object.
public final class NewsQueryCallable implements Callable<List<News>> {
    /**
     * Supplies the database handle the query runs against; only its db field is used here.
     */
    public final NewsDaoImpl database;
    /**
     * Prepared statement with its arguments already bound by the caller; call releases it when
     * done, so an instance should not be run a second time.
     */
    public final RoomSQLiteQuery query;

    /**
     * Only stores the two references; nothing touches the database until call runs.
     */
    public NewsQueryCallable(NewsDaoImpl database, RoomSQLiteQuery query) {
        this.database = database;
        this.query = query;
    }

    /**
     * Runs synchronously on the calling thread and passes any exception from the query or a column
     * lookup on to the caller, after the finally block has cleaned up.
     */
    @Override
    public List<News> call() throws Exception {
        // maybeCopy false keeps the live cursor instead of copying the rows into memory first, and
        // the null cancellation signal means this query cannot be cancelled midway.
        Cursor cursor = androidx.room.util.DBUtil.query(database.db, query, false, null);
        // The try begins right after the cursor exists, so the finally block closes it even when
        // one of the column lookups below throws.
        try {
            // Every index is resolved once before the loop rather than per row;
            // getColumnIndexOrThrow throws IllegalArgumentException when the result lacks the
            // column, so the SQL must select every name listed here, and a missing one fails
            // before any row is read.
            int newsIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "news_id");
            int titleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            int orgImgUrlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "org_img_url");
            int imgUrlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "img_url");
            int contentColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            int linkUrlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "link_url");
            int authorColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "author");
            int typeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int newsTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "news_type");
            int likeCountColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "like_count");
            int publishTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "publish_time");
            int videoIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "video_id");
            int mediaIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_id");
            int mediaNameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_name");
            int mediaIconUrlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_icon_url");
            int followedColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "followed");
            int commentCountColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "comment_count");
            int isReadColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_read");
            int isShownColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_shown");
            int mediaHomeUrlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "media_home_url");
            int contentTotalLengthColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content_total_length");
            int fullContentColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "full_content");
            int voiceIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "voice_id");
            int pushShownColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "push_shown");
            int thumbnailUrlColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_url");
            int topicIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "topic_id");
            int duplicateShowColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "duplicate_show");
            int hotWordFlagColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hot_word_flag");
            int shareCountColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "share_count");
            int isLikedColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_liked");
            int readCountColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "read_count");
            int createTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
            int updateTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            int tagsColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
            int categoryIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
            int areaKeywordsColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "area_keywords");
            int imageSizeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image_size");
            int hotCommentColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hot_comment");
            int isWebViewColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_web_view");
            int articleTagsColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "article_tags");
            int coverListColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cover_list");
            int customInfoColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "custom_info");
            int hotTagsColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hot_tags");
            int categoryTagsColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category_tags");
            int pushGroupColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "push_group");
            int commentatorListColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "commentator_list");
            int lastReadTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_read_time");
            int contentTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "content_type");
            int resIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "res_id");
            int showFragmentColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_fragment");
            int areaListColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "area_list");
            int summaryColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            int objTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "obj_type");
            int userContentColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_content");
            int electionContentColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "election_content");
            int aiRewriteFlagColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "ai_rewrite_flag");
            int newsSourceTitleColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "news_source_title");
            int dayTimeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "day_time");
            int descriptionColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            int similarityFlagColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "similarity_flag");
            int collectionCountColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "collection_count");
            int needReportingColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "need_reporting");
            int pushTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "push_type");
            int eventIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event_id");
            int recommendTypeColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "recommend_type");
            int stateNameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state_name");
            int cityNameColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "city_name");
            int isoColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iso");
            int isInterestColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_interest");
            int isHistoryColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_history");
            // id, requestId and cannot_share_status are looked up with the rest but are applied
            // through setters after construction, because the News constructor call below does not
            // take them.
            int idColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            // This name is spelled requestId in camel case, unlike the snake_case names around it,
            // and must match the result column as written.
            int requestIdColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "requestId");
            int cannotShareStatusColumnIndex = CursorUtil.getColumnIndexOrThrow(cursor, "cannot_share_status");
            // Capacity comes from the row count: 3 matching rows give capacity 3, three loop
            // passes and a list of size 3. With no rows the loop never runs, and an empty list,
            // not null, is returned.
            List<News> newsList = new ArrayList<>(cursor.getCount());
            // moveToNext starts before the first row and returns false past the last one, so each
            // row is visited once, in the order the SQL produced.
            while (cursor.moveToNext()) {
                // These four are declared first and filled by the if/else blocks below, which give
                // the same null-or-string result as the one-line conditionals used for the other
                // text columns.
                String content;
                String linkUrl;
                String orgImgUrl;
                String imgUrl;
                // news_id, like every int and long column read below, is fetched without an isNull
                // check; only the text columns and need_reporting tell SQL NULL apart from a
                // value.
                long newsId = cursor.getLong(newsIdColumnIndex);
                // Text columns share one rule: SQL NULL becomes Java null and anything else is
                // read as a string. A NULL title gives title null, while an empty string stays an
                // empty string.
                String title = cursor.isNull(titleColumnIndex) ? null : cursor.getString(titleColumnIndex);
                if (cursor.isNull(orgImgUrlColumnIndex)) {
                    orgImgUrl = null;
                } else {
                    orgImgUrl = cursor.getString(orgImgUrlColumnIndex);
                }
                if (cursor.isNull(imgUrlColumnIndex)) {
                    imgUrl = null;
                } else {
                    imgUrl = cursor.getString(imgUrlColumnIndex);
                }
                if (cursor.isNull(contentColumnIndex)) {
                    content = null;
                } else {
                    content = cursor.getString(contentColumnIndex);
                }
                if (cursor.isNull(linkUrlColumnIndex)) {
                    linkUrl = null;
                } else {
                    linkUrl = cursor.getString(linkUrlColumnIndex);
                }
                String author = cursor.isNull(authorColumnIndex) ? null : cursor.getString(authorColumnIndex);
                // type and news_type are read as text, so News receives them as Strings.
                String type = cursor.isNull(typeColumnIndex) ? null : cursor.getString(typeColumnIndex);
                String newsType = cursor.isNull(newsTypeColumnIndex) ? null : cursor.getString(newsTypeColumnIndex);
                int likeCount = cursor.getInt(likeCountColumnIndex);
                // publish_time is read as a long, as are create_time, update_time, last_read_time
                // and day_time, so values outside the int range are kept whole.
                long publishTime = cursor.getLong(publishTimeColumnIndex);
                String videoId = cursor.isNull(videoIdColumnIndex) ? null : cursor.getString(videoIdColumnIndex);
                int mediaId = cursor.getInt(mediaIdColumnIndex);
                String mediaName = cursor.isNull(mediaNameColumnIndex) ? null : cursor.getString(mediaNameColumnIndex);
                String mediaIconUrl = cursor.isNull(mediaIconUrlColumnIndex) ? null : cursor.getString(mediaIconUrlColumnIndex);
                int followed = cursor.getInt(followedColumnIndex);
                int commentCount = cursor.getInt(commentCountColumnIndex);
                int isRead = cursor.getInt(isReadColumnIndex);
                int isShown = cursor.getInt(isShownColumnIndex);
                String mediaHomeUrl = cursor.isNull(mediaHomeUrlColumnIndex) ? null : cursor.getString(mediaHomeUrlColumnIndex);
                int contentTotalLength = cursor.getInt(contentTotalLengthColumnIndex);
                String fullContent = cursor.isNull(fullContentColumnIndex) ? null : cursor.getString(fullContentColumnIndex);
                String voiceId = cursor.isNull(voiceIdColumnIndex) ? null : cursor.getString(voiceIdColumnIndex);
                int pushShown = cursor.getInt(pushShownColumnIndex);
                String thumbnailUrl = cursor.isNull(thumbnailUrlColumnIndex) ? null : cursor.getString(thumbnailUrlColumnIndex);
                String topicId = cursor.isNull(topicIdColumnIndex) ? null : cursor.getString(topicIdColumnIndex);
                int duplicateShow = cursor.getInt(duplicateShowColumnIndex);
                int hotWordFlag = cursor.getInt(hotWordFlagColumnIndex);
                int shareCount = cursor.getInt(shareCountColumnIndex);
                int isLiked = cursor.getInt(isLikedColumnIndex);
                int readCount = cursor.getInt(readCountColumnIndex);
                long createTime = cursor.getLong(createTimeColumnIndex);
                long updateTime = cursor.getLong(updateTimeColumnIndex);
                String tags = cursor.isNull(tagsColumnIndex) ? null : cursor.getString(tagsColumnIndex);
                int categoryId = cursor.getInt(categoryIdColumnIndex);
                String areaKeywords = cursor.isNull(areaKeywordsColumnIndex) ? null : cursor.getString(areaKeywordsColumnIndex);
                String imageSize = cursor.isNull(imageSizeColumnIndex) ? null : cursor.getString(imageSizeColumnIndex);
                String hotComment = cursor.isNull(hotCommentColumnIndex) ? null : cursor.getString(hotCommentColumnIndex);
                int isWebView = cursor.getInt(isWebViewColumnIndex);
                String articleTags = cursor.isNull(articleTagsColumnIndex) ? null : cursor.getString(articleTagsColumnIndex);
                String coverList = cursor.isNull(coverListColumnIndex) ? null : cursor.getString(coverListColumnIndex);
                String customInfo = cursor.isNull(customInfoColumnIndex) ? null : cursor.getString(customInfoColumnIndex);
                String hotTags = cursor.isNull(hotTagsColumnIndex) ? null : cursor.getString(hotTagsColumnIndex);
                String categoryTags = cursor.isNull(categoryTagsColumnIndex) ? null : cursor.getString(categoryTagsColumnIndex);
                int pushGroup = cursor.getInt(pushGroupColumnIndex);
                String commentatorList = cursor.isNull(commentatorListColumnIndex) ? null : cursor.getString(commentatorListColumnIndex);
                long lastReadTime = cursor.getLong(lastReadTimeColumnIndex);
                int contentType = cursor.getInt(contentTypeColumnIndex);
                int resId = cursor.getInt(resIdColumnIndex);
                int showFragment = cursor.getInt(showFragmentColumnIndex);
                String areaList = cursor.isNull(areaListColumnIndex) ? null : cursor.getString(areaListColumnIndex);
                String summary = cursor.isNull(summaryColumnIndex) ? null : cursor.getString(summaryColumnIndex);
                int objType = cursor.getInt(objTypeColumnIndex);
                String userContent = cursor.isNull(userContentColumnIndex) ? null : cursor.getString(userContentColumnIndex);
                String electionContent = cursor.isNull(electionContentColumnIndex) ? null : cursor.getString(electionContentColumnIndex);
                int aiRewriteFlag = cursor.getInt(aiRewriteFlagColumnIndex);
                String newsSourceTitle = cursor.isNull(newsSourceTitleColumnIndex) ? null : cursor.getString(newsSourceTitleColumnIndex);
                long dayTime = cursor.getLong(dayTimeColumnIndex);
                String description = cursor.isNull(descriptionColumnIndex) ? null : cursor.getString(descriptionColumnIndex);
                int similarityFlag = cursor.getInt(similarityFlagColumnIndex);
                int collectionCount = cursor.getInt(collectionCountColumnIndex);
                // need_reporting is the only numeric column boxed into an Integer after an isNull
                // check, so a NULL there reaches News as null rather than a number. A stored 1
                // gives Integer 1.
                Integer needReporting = cursor.isNull(needReportingColumnIndex) ? null : Integer.valueOf(cursor.getInt(needReportingColumnIndex));
                int pushType = cursor.getInt(pushTypeColumnIndex);
                String eventId = cursor.isNull(eventIdColumnIndex) ? null : cursor.getString(eventIdColumnIndex);
                String recommendType = cursor.isNull(recommendTypeColumnIndex) ? null : cursor.getString(recommendTypeColumnIndex);
                String stateName = cursor.isNull(stateNameColumnIndex) ? null : cursor.getString(stateNameColumnIndex);
                String cityName = cursor.isNull(cityNameColumnIndex) ? null : cursor.getString(cityNameColumnIndex);
                String iso = cursor.isNull(isoColumnIndex) ? null : cursor.getString(isoColumnIndex);
                int isInterest = cursor.getInt(isInterestColumnIndex);
                // is_history is read as text, not as an int, so News receives it as a String or
                // null.
                String isHistory = cursor.isNull(isHistoryColumnIndex) ? null : cursor.getString(isHistoryColumnIndex);
                // Arguments are positional and must follow the exact order of the News
                // constructor's parameters. Many neighbours share a type, such as followed,
                // commentCount, isRead and isShown, all int, so swapping two of them would compile
                // and quietly put values in the wrong fields.
                News news = new News(newsId, title, orgImgUrl, imgUrl, content, linkUrl, author, type, newsType, likeCount, publishTime, videoId, mediaId, mediaName, mediaIconUrl, followed, commentCount, isRead, isShown, mediaHomeUrl, contentTotalLength, fullContent, voiceId, pushShown, thumbnailUrl, topicId, duplicateShow, hotWordFlag, shareCount, isLiked, readCount, createTime, updateTime, tags, categoryId, areaKeywords, imageSize, hotComment, isWebView, articleTags, coverList, customInfo, hotTags, categoryTags, pushGroup, commentatorList, lastReadTime, contentType, resId, showFragment, areaList, summary, objType, userContent, electionContent, aiRewriteFlag, newsSourceTitle, dayTime, description, similarityFlag, collectionCount, needReporting, pushType, eventId, recommendType, stateName, cityName, iso, isInterest, isHistory);
                // id is set after construction and overwrites whatever the constructor left in
                // that field.
                news.setId(cursor.getLong(idColumnIndex));
                // requestId follows the same null-or-string rule as the other text columns.
                news.setRequestId(cursor.isNull(requestIdColumnIndex) ? null : cursor.getString(requestIdColumnIndex));
                // cannot_share_status is read as a plain int with no null check, like the other
                // numeric columns.
                news.setCannotShareStatus(cursor.getInt(cannotShareStatusColumnIndex));
                newsList.add(news);
            }
            // The list is returned before the finally block runs, but each News already holds
            // values copied out of the cursor, so closing the cursor afterwards does not change
            // them.
            return newsList;
        } finally {
            // Runs on success and on any exception from the lookups or the loop; the cursor is
            // closed first, then release hands the query back to Room, after which its bound
            // arguments must not be relied on.
            cursor.close();
            query.release();
        }
    }
}
