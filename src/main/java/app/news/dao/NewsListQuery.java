/*
 * Runs a prepared query and turns each result row into a News object. It works as a Callable, so
 * the caller decides where it executes. call() opens a cursor, resolves each column index by name
 * once, then walks the rows. For each row it reads nullable text as either null or a string, reads
 * numeric columns directly, builds a News, and then sets its id and request id. The cursor is
 * closed and the statement released in finally, whether mapping finishes or throws. The statement
 * belongs to this object from construction and is used up by a single call.
 */
package app.news.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.telrenia.android.localnews.db.NewsDaoImpl;
import com.telrenia.android.localnews.model.News;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The Callable is typed with List<? extends News>, while call() declares List<News>. Java allows
 * this narrower return type in an override.
 */
public final class NewsListQuery implements Callable<List<? extends News>> {

    /**
     * DAO whose database the cursor is opened on. Nothing else is read from it here.
     */
    public final NewsDaoImpl db;
    /**
     * An already bound statement handed in by the caller. call() releases it back to Room's pool
     * in finally, so each instance serves one call().
     */
    public final RoomSQLiteQuery request;

    /**
     * Returns the mapped rows in cursor order, and an empty result gives an empty list. No
     * CancellationSignal is passed, so this read cannot be cancelled through one. maybeCopy is
     * false, so rows are read from the live cursor rather than from a copy.
     */
    @Override
    public List<News> call() {
        Cursor query = DBUtil.query(this.db.db, request, false, null);

        // These are declared ahead of the try only so the lookups inside it can assign them. No
        // code outside the try uses them.
        int newsIdIndex;
        int titleIndex;
        int orgImgUrlIndex;
        int imgUrlIndex;
        int contentIndex;
        int linkUrlIndex;
        int authorIndex;
        int typeIndex;
        int newsTypeIndex;
        int likeCountIndex;
        int publishTimeIndex;
        int videoIdIndex;
        int mediaIdIndex;
        int mediaNameIndex;
        int mediaIconUrlIndex;
        int followedIndex;
        int commentCountIndex;
        int isReadIndex;
        int isShownIndex;
        int mediaHomeUrlIndex;
        int contentTotalLengthIndex;
        int fullContentIndex;
        int voiceIdIndex;
        int pushShownIndex;
        int thumbnailUrlIndex;
        int topicIdIndex;
        int duplicateShowIndex;
        int hotWordFlagIndex;
        int shareCountIndex;
        int isLikedIndex;
        int readCountIndex;
        int createTimeIndex;
        int updateTimeIndex;
        int tagsIndex;
        int categoryIdIndex;
        int areaKeywordsIndex;
        int imageSizeIndex;
        int hotCommentIndex;
        int isWebViewIndex;
        int articleTagsIndex;
        int coverListIndex;
        int customInfoIndex;
        int hotTagsIndex;
        int categoryTagsIndex;
        int pushGroupIndex;
        int commentatorListIndex;
        int lastReadTimeIndex;
        int contentTypeIndex;
        int resIdIndex;
        int showFragmentIndex;
        int areaListIndex;
        int summaryIndex;
        int objTypeIndex;
        int userContentIndex;
        int electionContentIndex;
        int aiRewriteFlagIndex;
        int newsSourceTitleIndex;
        int dayTimeIndex;
        int descriptionIndex;
        int similarityFlagIndex;
        int collectionCountIndex;
        int needReportingIndex;
        int pushTypeIndex;
        int eventIdIndex;
        int recommendTypeIndex;
        int stateNameIndex;
        int cityNameIndex;
        int isoIndex;
        int isInterestIndex;
        int isHistoryIndex;
        int idIndex;
        int requestIdIndex;
        // From this point on, anything thrown, including a missing column or a failed read, still
        // reaches the finally block that closes the cursor.
        try {
            // Each name is looked up once per call, so the column order in the SELECT does not
            // matter. Every name listed here must be present in the result, though, or an
            // exception stops the read before any row is mapped.
            newsIdIndex = CursorUtil.getColumnIndexOrThrow(query, "news_id");
            titleIndex = CursorUtil.getColumnIndexOrThrow(query, "title");
            orgImgUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "org_img_url");
            imgUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "img_url");
            contentIndex = CursorUtil.getColumnIndexOrThrow(query, "content");
            linkUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "link_url");
            authorIndex = CursorUtil.getColumnIndexOrThrow(query, "author");
            typeIndex = CursorUtil.getColumnIndexOrThrow(query, "type");
            newsTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "news_type");
            likeCountIndex = CursorUtil.getColumnIndexOrThrow(query, "like_count");
            publishTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "publish_time");
            videoIdIndex = CursorUtil.getColumnIndexOrThrow(query, "video_id");
            mediaIdIndex = CursorUtil.getColumnIndexOrThrow(query, "media_id");
            mediaNameIndex = CursorUtil.getColumnIndexOrThrow(query, "media_name");
            mediaIconUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "media_icon_url");
            followedIndex = CursorUtil.getColumnIndexOrThrow(query, "followed");
            commentCountIndex = CursorUtil.getColumnIndexOrThrow(query, "comment_count");
            isReadIndex = CursorUtil.getColumnIndexOrThrow(query, "is_read");
            isShownIndex = CursorUtil.getColumnIndexOrThrow(query, "is_shown");
            mediaHomeUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "media_home_url");
            contentTotalLengthIndex = CursorUtil.getColumnIndexOrThrow(query, "content_total_length");
            fullContentIndex = CursorUtil.getColumnIndexOrThrow(query, "full_content");
            voiceIdIndex = CursorUtil.getColumnIndexOrThrow(query, "voice_id");
            pushShownIndex = CursorUtil.getColumnIndexOrThrow(query, "push_shown");
            thumbnailUrlIndex = CursorUtil.getColumnIndexOrThrow(query, "thumbnail_url");
            topicIdIndex = CursorUtil.getColumnIndexOrThrow(query, "topic_id");
            duplicateShowIndex = CursorUtil.getColumnIndexOrThrow(query, "duplicate_show");
            hotWordFlagIndex = CursorUtil.getColumnIndexOrThrow(query, "hot_word_flag");
            shareCountIndex = CursorUtil.getColumnIndexOrThrow(query, "share_count");
            isLikedIndex = CursorUtil.getColumnIndexOrThrow(query, "is_liked");
            readCountIndex = CursorUtil.getColumnIndexOrThrow(query, "read_count");
            createTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "create_time");
            updateTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "update_time");
            tagsIndex = CursorUtil.getColumnIndexOrThrow(query, "tags");
            categoryIdIndex = CursorUtil.getColumnIndexOrThrow(query, "category_id");
            areaKeywordsIndex = CursorUtil.getColumnIndexOrThrow(query, "area_keywords");
            imageSizeIndex = CursorUtil.getColumnIndexOrThrow(query, "image_size");
            hotCommentIndex = CursorUtil.getColumnIndexOrThrow(query, "hot_comment");
            isWebViewIndex = CursorUtil.getColumnIndexOrThrow(query, "is_web_view");
            articleTagsIndex = CursorUtil.getColumnIndexOrThrow(query, "article_tags");
            coverListIndex = CursorUtil.getColumnIndexOrThrow(query, "cover_list");
            customInfoIndex = CursorUtil.getColumnIndexOrThrow(query, "custom_info");
            hotTagsIndex = CursorUtil.getColumnIndexOrThrow(query, "hot_tags");
            categoryTagsIndex = CursorUtil.getColumnIndexOrThrow(query, "category_tags");
            pushGroupIndex = CursorUtil.getColumnIndexOrThrow(query, "push_group");
            commentatorListIndex = CursorUtil.getColumnIndexOrThrow(query, "commentator_list");
            lastReadTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "last_read_time");
            contentTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "content_type");
            resIdIndex = CursorUtil.getColumnIndexOrThrow(query, "res_id");
            showFragmentIndex = CursorUtil.getColumnIndexOrThrow(query, "show_fragment");
            areaListIndex = CursorUtil.getColumnIndexOrThrow(query, "area_list");
            summaryIndex = CursorUtil.getColumnIndexOrThrow(query, "summary");
            objTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "obj_type");
            userContentIndex = CursorUtil.getColumnIndexOrThrow(query, "user_content");
            electionContentIndex = CursorUtil.getColumnIndexOrThrow(query, "election_content");
            aiRewriteFlagIndex = CursorUtil.getColumnIndexOrThrow(query, "ai_rewrite_flag");
            newsSourceTitleIndex = CursorUtil.getColumnIndexOrThrow(query, "news_source_title");
            dayTimeIndex = CursorUtil.getColumnIndexOrThrow(query, "day_time");
            descriptionIndex = CursorUtil.getColumnIndexOrThrow(query, "description");
            similarityFlagIndex = CursorUtil.getColumnIndexOrThrow(query, "similarity_flag");
            collectionCountIndex = CursorUtil.getColumnIndexOrThrow(query, "collection_count");
            needReportingIndex = CursorUtil.getColumnIndexOrThrow(query, "need_reporting");
            pushTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "push_type");
            eventIdIndex = CursorUtil.getColumnIndexOrThrow(query, "event_id");
            recommendTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "recommend_type");
            stateNameIndex = CursorUtil.getColumnIndexOrThrow(query, "state_name");
            cityNameIndex = CursorUtil.getColumnIndexOrThrow(query, "city_name");
            isoIndex = CursorUtil.getColumnIndexOrThrow(query, "iso");
            isInterestIndex = CursorUtil.getColumnIndexOrThrow(query, "is_interest");
            isHistoryIndex = CursorUtil.getColumnIndexOrThrow(query, "is_history");
            // id and requestId are resolved with the other columns but are not passed to the News
            // constructor. They are applied through setters after each object is built.
            idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            // Unlike the snake_case names above, this column name is camelCase, and it must be
            // spelled exactly like this to be found.
            requestIdIndex = CursorUtil.getColumnIndexOrThrow(query, "requestId");
            // Presized from the row count. With zero rows it stays empty and the loop body never
            // runs.
            ArrayList result = new ArrayList(query.getCount());
            // The cursor starts before the first row and moveToNext() returns false after the last
            // one, so each row is visited once.
            while (query.moveToNext()) {
                // Each value is read into a local in the same order as the constructor arguments
                // below. That keeps the long constructor call checkable against this list line by
                // line.
                long newsId = query.getLong(newsIdIndex);
                // Text columns are checked with isNull first, so a SQL NULL becomes a Java null.
                // For example, a row whose title is NULL yields a News with a null title, without
                // relying on what getString returns for NULL.
                String title = query.isNull(titleIndex) ? null : query.getString(titleIndex);
                String orgImgUrl = query.isNull(orgImgUrlIndex) ? null : query.getString(orgImgUrlIndex);
                String imgUrl = query.isNull(imgUrlIndex) ? null : query.getString(imgUrlIndex);
                String content = query.isNull(contentIndex) ? null : query.getString(contentIndex);
                String linkUrl = query.isNull(linkUrlIndex) ? null : query.getString(linkUrlIndex);
                String author = query.isNull(authorIndex) ? null : query.getString(authorIndex);
                String type = query.isNull(typeIndex) ? null : query.getString(typeIndex);
                String newsType = query.isNull(newsTypeIndex) ? null : query.getString(newsTypeIndex);
                // Numeric columns are read with getInt or getLong and no null check, so they
                // become primitives that cannot hold null.
                int likeCount = query.getInt(likeCountIndex);
                long publishTime = query.getLong(publishTimeIndex);
                String videoId = query.isNull(videoIdIndex) ? null : query.getString(videoIdIndex);
                int mediaId = query.getInt(mediaIdIndex);
                String mediaName = query.isNull(mediaNameIndex) ? null : query.getString(mediaNameIndex);
                String mediaIconUrl = query.isNull(mediaIconUrlIndex) ? null : query.getString(mediaIconUrlIndex);
                int followed = query.getInt(followedIndex);
                int commentCount = query.getInt(commentCountIndex);
                int isRead = query.getInt(isReadIndex);
                int isShown = query.getInt(isShownIndex);
                String mediaHomeUrl = query.isNull(mediaHomeUrlIndex) ? null : query.getString(mediaHomeUrlIndex);
                int contentTotalLength = query.getInt(contentTotalLengthIndex);
                String fullContent = query.isNull(fullContentIndex) ? null : query.getString(fullContentIndex);
                String voiceId = query.isNull(voiceIdIndex) ? null : query.getString(voiceIdIndex);
                int pushShown = query.getInt(pushShownIndex);
                String thumbnailUrl = query.isNull(thumbnailUrlIndex) ? null : query.getString(thumbnailUrlIndex);
                String topicId = query.isNull(topicIdIndex) ? null : query.getString(topicIdIndex);
                int duplicateShow = query.getInt(duplicateShowIndex);
                int hotWordFlag = query.getInt(hotWordFlagIndex);
                int shareCount = query.getInt(shareCountIndex);
                int isLiked = query.getInt(isLikedIndex);
                int readCount = query.getInt(readCountIndex);
                long createTime = query.getLong(createTimeIndex);
                long updateTime = query.getLong(updateTimeIndex);
                String tags = query.isNull(tagsIndex) ? null : query.getString(tagsIndex);
                int categoryId = query.getInt(categoryIdIndex);
                String areaKeywords = query.isNull(areaKeywordsIndex) ? null : query.getString(areaKeywordsIndex);
                String imageSize = query.isNull(imageSizeIndex) ? null : query.getString(imageSizeIndex);
                String hotComment = query.isNull(hotCommentIndex) ? null : query.getString(hotCommentIndex);
                int isWebView = query.getInt(isWebViewIndex);
                String articleTags = query.isNull(articleTagsIndex) ? null : query.getString(articleTagsIndex);
                String coverList = query.isNull(coverListIndex) ? null : query.getString(coverListIndex);
                String customInfo = query.isNull(customInfoIndex) ? null : query.getString(customInfoIndex);
                String hotTags = query.isNull(hotTagsIndex) ? null : query.getString(hotTagsIndex);
                String categoryTags = query.isNull(categoryTagsIndex) ? null : query.getString(categoryTagsIndex);
                int pushGroup = query.getInt(pushGroupIndex);
                String commentatorList = query.isNull(commentatorListIndex) ? null : query.getString(commentatorListIndex);
                long lastReadTime = query.getLong(lastReadTimeIndex);
                int contentType = query.getInt(contentTypeIndex);
                int resId = query.getInt(resIdIndex);
                int showFragment = query.getInt(showFragmentIndex);
                String areaList = query.isNull(areaListIndex) ? null : query.getString(areaListIndex);
                String summary = query.isNull(summaryIndex) ? null : query.getString(summaryIndex);
                int objType = query.getInt(objTypeIndex);
                String userContent = query.isNull(userContentIndex) ? null : query.getString(userContentIndex);
                String electionContent = query.isNull(electionContentIndex) ? null : query.getString(electionContentIndex);
                int aiRewriteFlag = query.getInt(aiRewriteFlagIndex);
                String newsSourceTitle = query.isNull(newsSourceTitleIndex) ? null : query.getString(newsSourceTitleIndex);
                long dayTime = query.getLong(dayTimeIndex);
                String description = query.isNull(descriptionIndex) ? null : query.getString(descriptionIndex);
                int similarityFlag = query.getInt(similarityFlagIndex);
                int collectionCount = query.getInt(collectionCountIndex);
                // needReporting is the only numeric value read as a boxed Integer. A NULL in that
                // column therefore stays null instead of becoming a number.
                Integer needReporting = query.isNull(needReportingIndex) ? null : Integer.valueOf(query.getInt(needReportingIndex));
                int pushType = query.getInt(pushTypeIndex);
                String eventId = query.isNull(eventIdIndex) ? null : query.getString(eventIdIndex);
                String recommendType = query.isNull(recommendTypeIndex) ? null : query.getString(recommendTypeIndex);
                String stateName = query.isNull(stateNameIndex) ? null : query.getString(stateNameIndex);
                String cityName = query.isNull(cityNameIndex) ? null : query.getString(cityNameIndex);
                String iso = query.isNull(isoIndex) ? null : query.getString(isoIndex);
                // The News constructor is positional and mixes many String, int and long
                // parameters. Moving a value by one slot still compiles whenever the types line
                // up, and it then stores the value in the wrong field. A new column needs its
                // lookup, its read and its argument placed at the matching position. isInterest
                // and isHistory are read inline here, and isHistory is read as nullable text.
                News news = new News(newsId, title, orgImgUrl, imgUrl, content, linkUrl, author, type, newsType, likeCount, publishTime, videoId, mediaId, mediaName, mediaIconUrl, followed, commentCount, isRead, isShown, mediaHomeUrl, contentTotalLength, fullContent, voiceId, pushShown, thumbnailUrl, topicId, duplicateShow, hotWordFlag, shareCount, isLiked, readCount, createTime, updateTime, tags, categoryId, areaKeywords, imageSize, hotComment, isWebView, articleTags, coverList, customInfo, hotTags, categoryTags, pushGroup, commentatorList, lastReadTime, contentType, resId, showFragment, areaList, summary, objType, userContent, electionContent, aiRewriteFlag, newsSourceTitle, dayTime, description, similarityFlag, collectionCount, needReporting, pushType, eventId, recommendType, stateName, cityName, iso, query.getInt(isInterestIndex), query.isNull(isHistoryIndex) ? null : query.getString(isHistoryIndex));
                // The id column is applied through setId after construction. A row with id 42
                // gives a News with id 42, whatever the constructor left in that field.
                news.setId(query.getLong(idIndex));
                // requestId keeps a SQL NULL as null, like the other text columns.
                news.setRequestId(query.isNull(requestIdIndex) ? null : query.getString(requestIdIndex));
                result.add(news);
            }
            // The list is returned only after every row has been mapped, and it holds built News
            // objects rather than cursor references. The finally block then closes the cursor and
            // releases the statement.
            return result;
        } finally {
            // This runs whether the mapping succeeds or throws, so the cursor is never left open.
            // close() comes before release() on the query.
            query.close();
            // After release, Room may reuse the statement for another query, so nothing here
            // touches request afterwards.
            request.release();
        }
    }

    /**
     * Takes ownership of an already bound statement. Nothing is read until call() runs.
     */
    public NewsListQuery(NewsDaoImpl appDatabase, RoomSQLiteQuery queryStatement) {
        this.db = appDatabase;
        this.request = queryStatement;
    }
}
