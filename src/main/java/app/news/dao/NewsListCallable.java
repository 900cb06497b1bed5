/*
 * Turns the rows of a prepared Room query into a list of News objects. call opens a cursor on the
 * db of the given NewsDaoImpl and resolves all seventy-three column indexes by name, once. It then
 * walks every row, reads each column into a local, builds a News from the first seventy and
 * applies id, requestId and cannot_share_status through setters. Whether the mapping succeeds or
 * throws, the finally block closes the cursor and releases the query, so each instance serves a
 * single call.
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
 * Implementing Callable<List<News>> lets this read be passed to any API that takes a Callable. The
 * returned list is a new ArrayList created by this call.
 */
public final class NewsListCallable implements Callable<List<News>> {
    /**
     * Only its db field is used, as the database the query runs against.
     */
    public final NewsDaoImpl database;
    /**
     * call binds nothing, so whoever builds this query must bind any arguments first. call also
     * releases the query in its finally block, so the query must not be used or released again
     * after call returns.
     */
    public final RoomSQLiteQuery sqLiteQuery;

    public NewsListCallable(NewsDaoImpl database, RoomSQLiteQuery sqLiteQuery) {
        this.database = database;
        this.sqLiteQuery = sqLiteQuery;
    }

    /**
     * Reads every row in a single pass. A failure from the query, or an IllegalArgumentException
     * from a missing column, reaches the caller only after the finally block has closed and
     * released both resources.
     */
    @Override
    public List<News> call() {
        // Opens a cursor for the query on the room database.
        Cursor cursor = DBUtil.query(database.db, sqLiteQuery, false, null);
        try {
            // Indexes are looked up once, before the loop, so each row then costs only positional
            // reads. getColumnIndexOrThrow throws IllegalArgumentException when a name is absent,
            // so the query must return every column named here. Their order in the result does not
            // matter.
            final int columnIndexOrThrow1 = CursorUtil.getColumnIndexOrThrow(cursor, "news_id");
            final int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "org_img_url");
            final int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "img_url");
            final int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            final int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "link_url");
            final int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "author");
            final int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "news_type");
            final int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "like_count");
            final int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "publish_time");
            final int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "video_id");
            // The numeric suffixes are local labels only; the actual position comes from the name
            // lookup. For example, media_id may sit anywhere in the SELECT and
            // columnIndexOrThrow13 still points at it.
            final int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "media_id");
            final int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "media_name");
            final int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "media_icon_url");
            final int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "followed");
            final int columnIndexOrThrow17 = CursorUtil.getColumnIndexOrThrow(cursor, "comment_count");
            final int columnIndexOrThrow18 = CursorUtil.getColumnIndexOrThrow(cursor, "is_read");
            final int columnIndexOrThrow19 = CursorUtil.getColumnIndexOrThrow(cursor, "is_shown");
            final int columnIndexOrThrow20 = CursorUtil.getColumnIndexOrThrow(cursor, "media_home_url");
            final int columnIndexOrThrow21 = CursorUtil.getColumnIndexOrThrow(cursor, "content_total_length");
            final int columnIndexOrThrow22 = CursorUtil.getColumnIndexOrThrow(cursor, "full_content");
            final int columnIndexOrThrow23 = CursorUtil.getColumnIndexOrThrow(cursor, "voice_id");
            final int columnIndexOrThrow24 = CursorUtil.getColumnIndexOrThrow(cursor, "push_shown");
            final int columnIndexOrThrow25 = CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_url");
            final int columnIndexOrThrow26 = CursorUtil.getColumnIndexOrThrow(cursor, "topic_id");
            final int columnIndexOrThrow27 = CursorUtil.getColumnIndexOrThrow(cursor, "duplicate_show");
            final int columnIndexOrThrow28 = CursorUtil.getColumnIndexOrThrow(cursor, "hot_word_flag");
            final int columnIndexOrThrow29 = CursorUtil.getColumnIndexOrThrow(cursor, "share_count");
            final int columnIndexOrThrow30 = CursorUtil.getColumnIndexOrThrow(cursor, "is_liked");
            final int columnIndexOrThrow31 = CursorUtil.getColumnIndexOrThrow(cursor, "read_count");
            final int columnIndexOrThrow32 = CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
            final int columnIndexOrThrow33 = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            final int columnIndexOrThrow34 = CursorUtil.getColumnIndexOrThrow(cursor, "tags");
            final int columnIndexOrThrow35 = CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
            final int columnIndexOrThrow36 = CursorUtil.getColumnIndexOrThrow(cursor, "area_keywords");
            final int columnIndexOrThrow37 = CursorUtil.getColumnIndexOrThrow(cursor, "image_size");
            final int columnIndexOrThrow38 = CursorUtil.getColumnIndexOrThrow(cursor, "hot_comment");
            final int columnIndexOrThrow39 = CursorUtil.getColumnIndexOrThrow(cursor, "is_web_view");
            final int columnIndexOrThrow40 = CursorUtil.getColumnIndexOrThrow(cursor, "article_tags");
            final int columnIndexOrThrow41 = CursorUtil.getColumnIndexOrThrow(cursor, "cover_list");
            final int columnIndexOrThrow42 = CursorUtil.getColumnIndexOrThrow(cursor, "custom_info");
            final int columnIndexOrThrow43 = CursorUtil.getColumnIndexOrThrow(cursor, "hot_tags");
            final int columnIndexOrThrow44 = CursorUtil.getColumnIndexOrThrow(cursor, "category_tags");
            final int columnIndexOrThrow45 = CursorUtil.getColumnIndexOrThrow(cursor, "push_group");
            final int columnIndexOrThrow46 = CursorUtil.getColumnIndexOrThrow(cursor, "commentator_list");
            final int columnIndexOrThrow47 = CursorUtil.getColumnIndexOrThrow(cursor, "last_read_time");
            final int columnIndexOrThrow48 = CursorUtil.getColumnIndexOrThrow(cursor, "content_type");
            final int columnIndexOrThrow49 = CursorUtil.getColumnIndexOrThrow(cursor, "res_id");
            final int columnIndexOrThrow50 = CursorUtil.getColumnIndexOrThrow(cursor, "show_fragment");
            final int columnIndexOrThrow51 = CursorUtil.getColumnIndexOrThrow(cursor, "area_list");
            final int columnIndexOrThrow52 = CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int columnIndexOrThrow53 = CursorUtil.getColumnIndexOrThrow(cursor, "obj_type");
            final int columnIndexOrThrow54 = CursorUtil.getColumnIndexOrThrow(cursor, "user_content");
            final int columnIndexOrThrow55 = CursorUtil.getColumnIndexOrThrow(cursor, "election_content");
            final int columnIndexOrThrow56 = CursorUtil.getColumnIndexOrThrow(cursor, "ai_rewrite_flag");
            final int columnIndexOrThrow57 = CursorUtil.getColumnIndexOrThrow(cursor, "news_source_title");
            final int columnIndexOrThrow58 = CursorUtil.getColumnIndexOrThrow(cursor, "day_time");
            final int columnIndexOrThrow59 = CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int columnIndexOrThrow60 = CursorUtil.getColumnIndexOrThrow(cursor, "similarity_flag");
            final int columnIndexOrThrow61 = CursorUtil.getColumnIndexOrThrow(cursor, "collection_count");
            final int columnIndexOrThrow62 = CursorUtil.getColumnIndexOrThrow(cursor, "need_reporting");
            final int columnIndexOrThrow63 = CursorUtil.getColumnIndexOrThrow(cursor, "push_type");
            final int columnIndexOrThrow64 = CursorUtil.getColumnIndexOrThrow(cursor, "event_id");
            final int columnIndexOrThrow65 = CursorUtil.getColumnIndexOrThrow(cursor, "recommend_type");
            final int columnIndexOrThrow66 = CursorUtil.getColumnIndexOrThrow(cursor, "state_name");
            final int columnIndexOrThrow67 = CursorUtil.getColumnIndexOrThrow(cursor, "city_name");
            final int columnIndexOrThrow68 = CursorUtil.getColumnIndexOrThrow(cursor, "iso");
            final int columnIndexOrThrow69 = CursorUtil.getColumnIndexOrThrow(cursor, "is_interest");
            final int columnIndexOrThrow70 = CursorUtil.getColumnIndexOrThrow(cursor, "is_history");
            // These last three columns are resolved with the rest, but their values are read only
            // after the News is built, because the constructor does not take them.
            final int columnIndexOrThrow71 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int columnIndexOrThrow72 = CursorUtil.getColumnIndexOrThrow(cursor, "requestId");
            final int columnIndexOrThrow73 = CursorUtil.getColumnIndexOrThrow(cursor, "cannot_share_status");
            // Sizing the list by the row count avoids regrowth while adding. An empty result gives
            // capacity 0 and returns an empty list, never null.
            final List<News> list = new ArrayList<News>(cursor.getCount());
            // The cursor starts before the first row, so moveToNext both advances and reports
            // whether a row exists. Rows are added in cursor order, which is whatever order the
            // query imposes.
            while (cursor.moveToNext()) {
                final long tmpNewsId;
                // news_id is read without a null check. The SQLite cursor returns 0 for a NULL
                // integer field, so a NULL here becomes 0 rather than failing.
                tmpNewsId = cursor.getLong(columnIndexOrThrow1);
                final String tmpTitle;
                // Each text column is checked with isNull first so that SQL NULL stays Java null.
                // The same pattern repeats for every String field below.
                if (cursor.isNull(columnIndexOrThrow2)) {
                    tmpTitle = null;
                } else {
                    // getString returns text for the column, so a value stored as an integer, such
                    // as 12, would arrive as the string "12".
                    tmpTitle = cursor.getString(columnIndexOrThrow2);
                }
                final String tmpOrgImgUrl;
                if (cursor.isNull(columnIndexOrThrow3)) {
                    tmpOrgImgUrl = null;
                } else {
                    tmpOrgImgUrl = cursor.getString(columnIndexOrThrow3);
                }
                final String tmpImgUrl;
                if (cursor.isNull(columnIndexOrThrow4)) {
                    tmpImgUrl = null;
                } else {
                    tmpImgUrl = cursor.getString(columnIndexOrThrow4);
                }
                final String tmpContent;
                if (cursor.isNull(columnIndexOrThrow5)) {
                    tmpContent = null;
                } else {
                    tmpContent = cursor.getString(columnIndexOrThrow5);
                }
                final String tmpLinkUrl;
                if (cursor.isNull(columnIndexOrThrow6)) {
                    tmpLinkUrl = null;
                } else {
                    tmpLinkUrl = cursor.getString(columnIndexOrThrow6);
                }
                final String tmpAuthor;
                if (cursor.isNull(columnIndexOrThrow7)) {
                    tmpAuthor = null;
                } else {
                    tmpAuthor = cursor.getString(columnIndexOrThrow7);
                }
                final String tmpType;
                if (cursor.isNull(columnIndexOrThrow8)) {
                    tmpType = null;
                } else {
                    tmpType = cursor.getString(columnIndexOrThrow8);
                }
                final String tmpNewsType;
                if (cursor.isNull(columnIndexOrThrow9)) {
                    tmpNewsType = null;
                } else {
                    tmpNewsType = cursor.getString(columnIndexOrThrow9);
                }
                final int tmpLikeCount;
                // Plain int columns skip the null check. A row with like_count NULL still builds a
                // News, with 0 passed in that position.
                tmpLikeCount = cursor.getInt(columnIndexOrThrow10);
                final long tmpPublishTime;
                // Time-like columns are read with getLong, so a value such as 3000000000, which
                // does not fit an int, is kept intact.
                tmpPublishTime = cursor.getLong(columnIndexOrThrow11);
                final String tmpVideoId;
                if (cursor.isNull(columnIndexOrThrow12)) {
                    tmpVideoId = null;
                } else {
                    tmpVideoId = cursor.getString(columnIndexOrThrow12);
                }
                final int tmpMediaId;
                // media_id is read with getInt and passed as an int in position thirteen, so only
                // values in the int range arrive unchanged.
                tmpMediaId = cursor.getInt(columnIndexOrThrow13);
                final String tmpMediaName;
                if (cursor.isNull(columnIndexOrThrow14)) {
                    tmpMediaName = null;
                } else {
                    tmpMediaName = cursor.getString(columnIndexOrThrow14);
                }
                final String tmpMediaIconUrl;
                if (cursor.isNull(columnIndexOrThrow15)) {
                    tmpMediaIconUrl = null;
                } else {
                    tmpMediaIconUrl = cursor.getString(columnIndexOrThrow15);
                }
                final int tmpFollowed;
                tmpFollowed = cursor.getInt(columnIndexOrThrow16);
                final int tmpCommentCount;
                tmpCommentCount = cursor.getInt(columnIndexOrThrow17);
                final int tmpIsRead;
                // Flag-like columns such as is_read and is_shown are kept as raw ints. Any stored
                // value, not only 0 or 1, is passed through unchanged.
                tmpIsRead = cursor.getInt(columnIndexOrThrow18);
                final int tmpIsShown;
                tmpIsShown = cursor.getInt(columnIndexOrThrow19);
                final String tmpMediaHomeUrl;
                if (cursor.isNull(columnIndexOrThrow20)) {
                    tmpMediaHomeUrl = null;
                } else {
                    tmpMediaHomeUrl = cursor.getString(columnIndexOrThrow20);
                }
                final int tmpContentTotalLength;
                tmpContentTotalLength = cursor.getInt(columnIndexOrThrow21);
                final String tmpFullContent;
                if (cursor.isNull(columnIndexOrThrow22)) {
                    tmpFullContent = null;
                } else {
                    tmpFullContent = cursor.getString(columnIndexOrThrow22);
                }
                final String tmpVoiceId;
                if (cursor.isNull(columnIndexOrThrow23)) {
                    tmpVoiceId = null;
                } else {
                    tmpVoiceId = cursor.getString(columnIndexOrThrow23);
                }
                final int tmpPushShown;
                tmpPushShown = cursor.getInt(columnIndexOrThrow24);
                final String tmpThumbnailUrl;
                if (cursor.isNull(columnIndexOrThrow25)) {
                    tmpThumbnailUrl = null;
                } else {
                    tmpThumbnailUrl = cursor.getString(columnIndexOrThrow25);
                }
                final String tmpTopicId;
                if (cursor.isNull(columnIndexOrThrow26)) {
                    tmpTopicId = null;
                } else {
                    tmpTopicId = cursor.getString(columnIndexOrThrow26);
                }
                final int tmpDuplicateShow;
                // duplicate_show through read_count are five consecutive primitive int reads, and
                // each yields 0 when the column is NULL.
                tmpDuplicateShow = cursor.getInt(columnIndexOrThrow27);
                final int tmpHotWordFlag;
                tmpHotWordFlag = cursor.getInt(columnIndexOrThrow28);
                final int tmpShareCount;
                tmpShareCount = cursor.getInt(columnIndexOrThrow29);
                final int tmpIsLiked;
                tmpIsLiked = cursor.getInt(columnIndexOrThrow30);
                final int tmpReadCount;
                tmpReadCount = cursor.getInt(columnIndexOrThrow31);
                final long tmpCreateTime;
                // create_time and update_time are primitive longs, so a NULL reads as 0 and cannot
                // be told apart from a stored 0.
                tmpCreateTime = cursor.getLong(columnIndexOrThrow32);
                final long tmpUpdateTime;
                tmpUpdateTime = cursor.getLong(columnIndexOrThrow33);
                final String tmpTags;
                if (cursor.isNull(columnIndexOrThrow34)) {
                    tmpTags = null;
                } else {
                    tmpTags = cursor.getString(columnIndexOrThrow34);
                }
                final int tmpCategoryId;
                tmpCategoryId = cursor.getInt(columnIndexOrThrow35);
                final String tmpAreaKeywords;
                if (cursor.isNull(columnIndexOrThrow36)) {
                    tmpAreaKeywords = null;
                } else {
                    tmpAreaKeywords = cursor.getString(columnIndexOrThrow36);
                }
                final String tmpImageSize;
                if (cursor.isNull(columnIndexOrThrow37)) {
                    tmpImageSize = null;
                } else {
                    tmpImageSize = cursor.getString(columnIndexOrThrow37);
                }
                final String tmpHotComment;
                if (cursor.isNull(columnIndexOrThrow38)) {
                    tmpHotComment = null;
                } else {
                    tmpHotComment = cursor.getString(columnIndexOrThrow38);
                }
                final int tmpIsWebView;
                tmpIsWebView = cursor.getInt(columnIndexOrThrow39);
                final String tmpArticleTags;
                if (cursor.isNull(columnIndexOrThrow40)) {
                    tmpArticleTags = null;
                } else {
                    tmpArticleTags = cursor.getString(columnIndexOrThrow40);
                }
                final String tmpCoverList;
                if (cursor.isNull(columnIndexOrThrow41)) {
                    tmpCoverList = null;
                } else {
                    tmpCoverList = cursor.getString(columnIndexOrThrow41);
                }
                final String tmpCustomInfo;
                if (cursor.isNull(columnIndexOrThrow42)) {
                    tmpCustomInfo = null;
                } else {
                    tmpCustomInfo = cursor.getString(columnIndexOrThrow42);
                }
                final String tmpHotTags;
                if (cursor.isNull(columnIndexOrThrow43)) {
                    tmpHotTags = null;
                } else {
                    tmpHotTags = cursor.getString(columnIndexOrThrow43);
                }
                final String tmpCategoryTags;
                if (cursor.isNull(columnIndexOrThrow44)) {
                    tmpCategoryTags = null;
                } else {
                    tmpCategoryTags = cursor.getString(columnIndexOrThrow44);
                }
                final int tmpPushGroup;
                tmpPushGroup = cursor.getInt(columnIndexOrThrow45);
                final String tmpCommentatorList;
                if (cursor.isNull(columnIndexOrThrow46)) {
                    tmpCommentatorList = null;
                } else {
                    tmpCommentatorList = cursor.getString(columnIndexOrThrow46);
                }
                final long tmpLastReadTime;
                // last_read_time follows the same primitive-long rule, with NULL read as 0.
                tmpLastReadTime = cursor.getLong(columnIndexOrThrow47);
                final int tmpContentType;
                tmpContentType = cursor.getInt(columnIndexOrThrow48);
                final int tmpResId;
                tmpResId = cursor.getInt(columnIndexOrThrow49);
                final int tmpShowFragment;
                tmpShowFragment = cursor.getInt(columnIndexOrThrow50);
                final String tmpAreaList;
                if (cursor.isNull(columnIndexOrThrow51)) {
                    tmpAreaList = null;
                } else {
                    tmpAreaList = cursor.getString(columnIndexOrThrow51);
                }
                final String tmpSummary;
                if (cursor.isNull(columnIndexOrThrow52)) {
                    tmpSummary = null;
                } else {
                    tmpSummary = cursor.getString(columnIndexOrThrow52);
                }
                final int tmpObjType;
                tmpObjType = cursor.getInt(columnIndexOrThrow53);
                final String tmpUserContent;
                if (cursor.isNull(columnIndexOrThrow54)) {
                    tmpUserContent = null;
                } else {
                    tmpUserContent = cursor.getString(columnIndexOrThrow54);
                }
                final String tmpElectionContent;
                if (cursor.isNull(columnIndexOrThrow55)) {
                    tmpElectionContent = null;
                } else {
                    tmpElectionContent = cursor.getString(columnIndexOrThrow55);
                }
                final int tmpAiRewriteFlag;
                tmpAiRewriteFlag = cursor.getInt(columnIndexOrThrow56);
                final String tmpNewsSourceTitle;
                if (cursor.isNull(columnIndexOrThrow57)) {
                    tmpNewsSourceTitle = null;
                } else {
                    tmpNewsSourceTitle = cursor.getString(columnIndexOrThrow57);
                }
                final long tmpDayTime;
                // day_time is also a primitive long with no null check.
                tmpDayTime = cursor.getLong(columnIndexOrThrow58);
                final String tmpDescription;
                if (cursor.isNull(columnIndexOrThrow59)) {
                    tmpDescription = null;
                } else {
                    tmpDescription = cursor.getString(columnIndexOrThrow59);
                }
                final int tmpSimilarityFlag;
                tmpSimilarityFlag = cursor.getInt(columnIndexOrThrow60);
                final int tmpCollectionCount;
                tmpCollectionCount = cursor.getInt(columnIndexOrThrow61);
                final Integer tmpNeedReporting;
                // need_reporting is the only numeric column read into a boxed Integer behind an
                // isNull check. Unlike like_count, a NULL here reaches News as null instead of 0,
                // and the int autoboxes on the else branch.
                if (cursor.isNull(columnIndexOrThrow62)) {
                    tmpNeedReporting = null;
                } else {
                    tmpNeedReporting = cursor.getInt(columnIndexOrThrow62);
                }
                final int tmpPushType;
                // push_type goes back to the primitive pattern, so NULL becomes 0.
                tmpPushType = cursor.getInt(columnIndexOrThrow63);
                final String tmpEventId;
                if (cursor.isNull(columnIndexOrThrow64)) {
                    tmpEventId = null;
                } else {
                    tmpEventId = cursor.getString(columnIndexOrThrow64);
                }
                final String tmpRecommendType;
                if (cursor.isNull(columnIndexOrThrow65)) {
                    tmpRecommendType = null;
                } else {
                    tmpRecommendType = cursor.getString(columnIndexOrThrow65);
                }
                final String tmpStateName;
                if (cursor.isNull(columnIndexOrThrow66)) {
                    tmpStateName = null;
                } else {
                    tmpStateName = cursor.getString(columnIndexOrThrow66);
                }
                final String tmpCityName;
                if (cursor.isNull(columnIndexOrThrow67)) {
                    tmpCityName = null;
                } else {
                    tmpCityName = cursor.getString(columnIndexOrThrow67);
                }
                final String tmpIso;
                if (cursor.isNull(columnIndexOrThrow68)) {
                    tmpIso = null;
                } else {
                    tmpIso = cursor.getString(columnIndexOrThrow68);
                }
                final int tmpIsInterest;
                // is_interest is a primitive int, while the is_history column that follows is read
                // as text.
                tmpIsInterest = cursor.getInt(columnIndexOrThrow69);
                final String tmpIsHistory;
                // is_history is read as nullable text, not as an int. A stored integer 1 would
                // therefore arrive as the string "1", with no conversion.
                if (cursor.isNull(columnIndexOrThrow70)) {
                    tmpIsHistory = null;
                } else {
                    tmpIsHistory = cursor.getString(columnIndexOrThrow70);
                }
                // The constructor takes the first seventy columns as positional arguments, news_id
                // through is_history, in the same order they were resolved. Adding or reordering a
                // column means changing this call and the News constructor in step.
                final News _item = new News(tmpNewsId, tmpTitle, tmpOrgImgUrl, tmpImgUrl, tmpContent, tmpLinkUrl, tmpAuthor, tmpType, tmpNewsType, tmpLikeCount, tmpPublishTime, tmpVideoId, tmpMediaId, tmpMediaName, tmpMediaIconUrl, tmpFollowed, tmpCommentCount, tmpIsRead, tmpIsShown, tmpMediaHomeUrl, tmpContentTotalLength, tmpFullContent, tmpVoiceId, tmpPushShown, tmpThumbnailUrl, tmpTopicId, tmpDuplicateShow, tmpHotWordFlag, tmpShareCount, tmpIsLiked, tmpReadCount, tmpCreateTime, tmpUpdateTime, tmpTags, tmpCategoryId, tmpAreaKeywords, tmpImageSize, tmpHotComment, tmpIsWebView, tmpArticleTags, tmpCoverList, tmpCustomInfo, tmpHotTags, tmpCategoryTags, tmpPushGroup, tmpCommentatorList, tmpLastReadTime, tmpContentType, tmpResId, tmpShowFragment, tmpAreaList, tmpSummary, tmpObjType, tmpUserContent, tmpElectionContent, tmpAiRewriteFlag, tmpNewsSourceTitle, tmpDayTime, tmpDescription, tmpSimilarityFlag, tmpCollectionCount, tmpNeedReporting, tmpPushType, tmpEventId, tmpRecommendType, tmpStateName, tmpCityName, tmpIso, tmpIsInterest, tmpIsHistory);
                final long tmpId;
                // id is applied after construction and, like news_id, has no null check, so NULL
                // becomes 0.
                tmpId = cursor.getLong(columnIndexOrThrow71);
                _item.setId(tmpId);
                final String tmpRequestId;
                // requestId follows the text-column pattern and keeps SQL NULL as null before it
                // is passed to the setter.
                if (cursor.isNull(columnIndexOrThrow72)) {
                    tmpRequestId = null;
                } else {
                    tmpRequestId = cursor.getString(columnIndexOrThrow72);
                }
                _item.setRequestId(tmpRequestId);
                // cannot_share_status is read and applied inline as a primitive int, so NULL again
                // becomes 0.
                _item.setCannotShareStatus(cursor.getInt(columnIndexOrThrow73));
                list.add(_item);
            }
            // The list is returned from inside try, so the finally block still closes the cursor
            // before the caller receives it. The News objects hold values already read out, not
            // the cursor.
            return list;
        } finally {
            // Closing comes before release, and both run on success and on any exception thrown
            // while mapping.
            cursor.close();
            // release hands the query back to Room's pool, where the same object may be reused for
            // another statement. For that reason this instance must not be called again.
            sqLiteQuery.release();
        }
    }
}
