/*
 * Runs one prepared Room query against the database held by a NewsDaoImpl and converts each result
 * row into a News, returning them as a List in cursor order. The constructor only stores the DAO
 * and the query, and call() does all the work. It first resolves the index of each of the 72
 * columns it needs by name. It then walks the rows, reading text columns through an isNull check
 * and numeric columns directly, and builds each News from 70 constructor arguments before applying
 * id and requestId through setters. Column lookups, row mapping and the returned list are all
 * local to a single call.
 */
package app.news.dao;

import android.database.Cursor;

import com.telrenia.android.localnews.db.NewsDaoImpl;
import com.telrenia.android.localnews.model.News;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Implements the raw Callable type, so call() is declared to return Object. The value it returns
 * is the ArrayList of News built in call(), and a caller has to cast it before using it as a
 * List<News>.
 */
public final class NewsListQuery2 implements Callable {
    /**
     * Executed as given: call() adds no SQL and binds no arguments, so any parameters must already
     * be bound by whoever built it. Its result set must contain every one of the 72 column names
     * looked up in call(), or the lookup throws.
     */
    public final RoomSQLiteQuery query;

    /**
     * Only its db field is read, as the database handed to DBUtil.query; call() uses nothing else
     * on this DAO.
     */
    public final NewsDaoImpl database;

    /**
     * Both arguments are stored as given. Each call() runs the same query object and then calls
     * release() on it.
     */
    public NewsListQuery2(NewsDaoImpl __db, RoomSQLiteQuery __query) {
        // Neither argument is checked, so a null __db or __query is stored as is and only surfaces
        // as a NullPointerException once call() dereferences it.
        database=__db;
        query=__query;
    }

    @Override
    public final Object call() throws Exception {
        // The cursor is opened before the try. If DBUtil.query throws, neither cursor.close() nor
        // query.release() runs.
        final Cursor cursor=DBUtil.query(database.db, query, false, null);
        try {
            // All indices are resolved once here, before the first row, and reused for every row,
            // so the loop does no name lookups. getColumnIndexOrThrow throws if a name is missing
            // from the result set. For example, a query whose SELECT list leaves out news_id fails
            // on this line before any row is read. These lookups sit inside the try, so even that
            // failure reaches the finally block.
            final int COLUMN_NEWS_ID=CursorUtil.getColumnIndexOrThrow(cursor, "news_id");
            final int COLUMN_TITLE=CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int COLUMN_ORG_IMG_URL=CursorUtil.getColumnIndexOrThrow(cursor, "org_img_url");
            final int COLUMN_IMG_URL=CursorUtil.getColumnIndexOrThrow(cursor, "img_url");
            final int COLUMN_CONTENT=CursorUtil.getColumnIndexOrThrow(cursor, "content");
            final int COLUMN_LINK_URL=CursorUtil.getColumnIndexOrThrow(cursor, "link_url");
            final int COLUMN_AUTHOR=CursorUtil.getColumnIndexOrThrow(cursor, "author");
            final int COLUMN_TYPE=CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int COLUMN_NEWS_TYPE=CursorUtil.getColumnIndexOrThrow(cursor, "news_type");
            final int COLUMN_LIKE_COUNT=CursorUtil.getColumnIndexOrThrow(cursor, "like_count");
            final int COLUMN_PUBLISH_TIME=CursorUtil.getColumnIndexOrThrow(cursor, "publish_time");
            final int COLUMN_VIDEO_ID=CursorUtil.getColumnIndexOrThrow(cursor, "video_id");
            final int COLUMN_MEDIA_ID=CursorUtil.getColumnIndexOrThrow(cursor, "media_id");
            final int COLUMN_MEDIA_NAME=CursorUtil.getColumnIndexOrThrow(cursor, "media_name");
            final int COLUMN_MEDIA_ICON_URL=CursorUtil.getColumnIndexOrThrow(cursor,"media_icon_url");
            final int COLUMN_FOLLOWED=CursorUtil.getColumnIndexOrThrow(cursor, "followed");
            final int COLUMN_COMMENT_COUNT=CursorUtil.getColumnIndexOrThrow(cursor,"comment_count");
            final int COLUMN_IS_READ=CursorUtil.getColumnIndexOrThrow(cursor, "is_read");
            final int COLUMN_IS_SHOWN=CursorUtil.getColumnIndexOrThrow(cursor, "is_shown");
            final int COLUMN_MEDIA_HOME_URL=CursorUtil.getColumnIndexOrThrow(cursor,"media_home_url");

            final int COLUMN_CONTENT_TOTAL_LENGTH=CursorUtil.getColumnIndexOrThrow(cursor, "content_total_length");
            final int COLUMN_FULL_CONTENT=CursorUtil.getColumnIndexOrThrow(cursor, "full_content");
            final int COLUMN_VOICE_ID=CursorUtil.getColumnIndexOrThrow(cursor, "voice_id");
            final int COLUMN_PUSH_SHOWN=CursorUtil.getColumnIndexOrThrow(cursor, "push_shown");

            final int COLUMN_THUMBNAIL_URL=CursorUtil.getColumnIndexOrThrow(cursor, "thumbnail_url");
            final int COLUMN_TOPIC_ID=CursorUtil.getColumnIndexOrThrow(cursor, "topic_id");
            final int COLUMN_DUPLICATE_SHOW=CursorUtil.getColumnIndexOrThrow(cursor, "duplicate_show");
            final int COLUMN_HOT_WORD_FLAG=CursorUtil.getColumnIndexOrThrow(cursor, "hot_word_flag");

            final int COLUMN_SHARE_COUNT=CursorUtil.getColumnIndexOrThrow(cursor, "share_count");
            final int COLUMN_IS_LIKED=CursorUtil.getColumnIndexOrThrow(cursor, "is_liked");

            final int COLUMN_READ_COUNT=CursorUtil.getColumnIndexOrThrow(cursor, "read_count");
            final int COLUMN_CREATE_TIME=CursorUtil.getColumnIndexOrThrow(cursor, "create_time");
            final int COLUMN_UPDATE_TIME=CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
            final int COLUMN_TAGS=CursorUtil.getColumnIndexOrThrow(cursor, "tags");
            final int COLUMN_CATEGORY_ID=CursorUtil.getColumnIndexOrThrow(cursor, "category_id");
            final int COLUMN_AREA_KEYWORDS=CursorUtil.getColumnIndexOrThrow(cursor, "area_keywords");
            final int COLUMN_IMAGE_SIZE=CursorUtil.getColumnIndexOrThrow(cursor, "image_size");
            final int COLUMN_HOT_COMMENT=CursorUtil.getColumnIndexOrThrow(cursor, "hot_comment");
            final int COLUMN_IS_WEB_VIEW=CursorUtil.getColumnIndexOrThrow(cursor, "is_web_view");
            final int COLUMN_ARTICLE_TAGS=CursorUtil.getColumnIndexOrThrow(cursor, "article_tags");
            final int COLUMN_COVER_LIST=CursorUtil.getColumnIndexOrThrow(cursor, "cover_list");
            final int COLUMN_CUSTOM_INFO=CursorUtil.getColumnIndexOrThrow(cursor, "custom_info");
            final int COLUMN_HOT_TAGS=CursorUtil.getColumnIndexOrThrow(cursor, "hot_tags");
            final int COLUMN_CATEGORY_TAGS=CursorUtil.getColumnIndexOrThrow(cursor, "category_tags");
            final int COLUMN_PUSH_GROUP=CursorUtil.getColumnIndexOrThrow(cursor, "push_group");
            final int COLUMN_COMMENTATOR_LIST=CursorUtil.getColumnIndexOrThrow(cursor, "commentator_list");
            final int COLUMN_LAST_READ_TIME=CursorUtil.getColumnIndexOrThrow(cursor, "last_read_time");
            final int COLUMN_CONTENT_TYPE=CursorUtil.getColumnIndexOrThrow(cursor, "content_type");
            final int COLUMN_RES_ID=CursorUtil.getColumnIndexOrThrow(cursor, "res_id");
            final int COLUMN_SHOW_FRAGMENT=CursorUtil.getColumnIndexOrThrow(cursor, "show_fragment");
            final int COLUMN_AREA_LIST=CursorUtil.getColumnIndexOrThrow(cursor, "area_list");
            final int COLUMN_SUMMARY=CursorUtil.getColumnIndexOrThrow(cursor, "summary");
            final int COLUMN_OBJ_TYPE=CursorUtil.getColumnIndexOrThrow(cursor, "obj_type");
            final int COLUMN_USER_CONTENT=CursorUtil.getColumnIndexOrThrow(cursor, "user_content");
            final int COLUMN_ELECTION_CONTENT=CursorUtil.getColumnIndexOrThrow(cursor, "election_content");
            final int COLUMN_AI_REWRITE_FLAG=CursorUtil.getColumnIndexOrThrow(cursor, "ai_rewrite_flag");
            final int COLUMN_NEWS_SOURCE_TITLE=CursorUtil.getColumnIndexOrThrow(cursor, "news_source_title");
            final int COLUMN_DAY_TIME=CursorUtil.getColumnIndexOrThrow(cursor, "day_time");
            final int COLUMN_DESCRIPTION=CursorUtil.getColumnIndexOrThrow(cursor, "description");
            final int COLUMN_SIMILARITY_FLAG=CursorUtil.getColumnIndexOrThrow(cursor, "similarity_flag");
            final int COLUMN_COLLECTION_COUNT=CursorUtil.getColumnIndexOrThrow(cursor, "collection_count");
            final int COLUMN_NEED_REPORTING=CursorUtil.getColumnIndexOrThrow(cursor, "need_reporting");
            final int COLUMN_PUSH_TYPE=CursorUtil.getColumnIndexOrThrow(cursor, "push_type");
            final int COLUMN_EVENT_ID=CursorUtil.getColumnIndexOrThrow(cursor, "event_id");
            final int COLUMN_RECOMMEND_TYPE=CursorUtil.getColumnIndexOrThrow(cursor, "recommend_type");
            final int COLUMN_STATE_NAME=CursorUtil.getColumnIndexOrThrow(cursor, "state_name");
            final int COLUMN_CITY_NAME=CursorUtil.getColumnIndexOrThrow(cursor, "city_name");
            final int COLUMN_ISO=CursorUtil.getColumnIndexOrThrow(cursor, "iso");
            final int COLUMN_IS_INTEREST=CursorUtil.getColumnIndexOrThrow(cursor, "is_interest");
            final int COLUMN_IS_HISTORY=CursorUtil.getColumnIndexOrThrow(cursor, "is_history");
            // id and requestId are resolved with the rest but are not passed to the News
            // constructor. The loop applies them through setId and setRequestId after each object
            // is built, which is why 72 columns map to 70 arguments.
            final int COLUMN_ID=CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int COLUMN_REQUEST_ID=CursorUtil.getColumnIndexOrThrow(cursor, "requestId");
            // Pre-sized from getCount() so adding rows never regrows the list. When the query
            // matches nothing, the loop body never runs and an empty list, not null, is returned.
            final List<News> result=new ArrayList<>(cursor.getCount());
            // A fresh cursor sits before its first row, so the first moveToNext() lands on row 0,
            // and the loop stops when it returns false after the last row. Rows are added in the
            // order the cursor yields them; this code does no sorting or filtering of its own.
            while (cursor.moveToNext()) {
                final long _item_newsId;
                // news_id, like every int and long column in this loop, is read straight into a
                // primitive with no isNull check. Only the String columns and need_reporting can
                // carry a null through to News.
                _item_newsId=cursor.getLong(COLUMN_NEWS_ID);
                final String _item_title;
                // Every text column follows this pattern: an SQL NULL becomes a Java null, and
                // anything else is read with getString. For a row whose title is NULL and whose
                // author holds text, _item_title is null and _item_author is that text.
                if (cursor.isNull(COLUMN_TITLE)) {
                    _item_title=null;
                } else {
                    _item_title=cursor.getString(COLUMN_TITLE);
                }
                final String _item_orgImgUrl;
                if (cursor.isNull(COLUMN_ORG_IMG_URL)) {
                    _item_orgImgUrl=null;
                } else {
                    _item_orgImgUrl=cursor.getString(COLUMN_ORG_IMG_URL);
                }
                final String _item_imgUrl;
                if (cursor.isNull(COLUMN_IMG_URL)) {
                    _item_imgUrl=null;
                } else {
                    _item_imgUrl=cursor.getString(COLUMN_IMG_URL);
                }
                final String _item_content;
                if (cursor.isNull(COLUMN_CONTENT)) {
                    _item_content=null;
                } else {
                    _item_content=cursor.getString(COLUMN_CONTENT);
                }
                final String _item_linkUrl;
                if (cursor.isNull(COLUMN_LINK_URL)) {
                    _item_linkUrl=null;
                } else {
                    _item_linkUrl=cursor.getString(COLUMN_LINK_URL);
                }
                final String _item_author;
                if (cursor.isNull(COLUMN_AUTHOR)) {
                    _item_author=null;
                } else {
                    _item_author=cursor.getString(COLUMN_AUTHOR);
                }
                final String _item_type;
                if (cursor.isNull(COLUMN_TYPE)) {
                    _item_type=null;
                } else {
                    _item_type=cursor.getString(COLUMN_TYPE);
                }
                // The news_type column lands in _item_newType, a value separate from the type
                // column just above. The two are passed eighth and ninth to the constructor, in
                // that order.
                final String _item_newType;
                if (cursor.isNull(COLUMN_NEWS_TYPE)) {
                    _item_newType=null;
                } else {
                    _item_newType=cursor.getString(COLUMN_NEWS_TYPE);
                }
                // Counts such as like_count, and flag-like columns such as followed, is_read and
                // is_shown further down, are read as plain ints. A stored 12 is passed on as 12;
                // nothing here clamps the value or turns a flag into a boolean.
                final int _item_likeCount;
                _item_likeCount=cursor.getInt(COLUMN_LIKE_COUNT);
                // publish_time is read with getLong, as are create_time, update_time,
                // last_read_time and day_time below, so values beyond the int range keep all their
                // digits. No unit conversion or time-zone handling happens here.
                final long _item_publishTime;
                _item_publishTime=cursor.getLong(COLUMN_PUBLISH_TIME);
                final String _item_videoId;
                if (cursor.isNull(COLUMN_VIDEO_ID)) {
                    _item_videoId=null;
                } else {
                    _item_videoId=cursor.getString(COLUMN_VIDEO_ID);
                }
                final int _item_mediaId;
                _item_mediaId=cursor.getInt(COLUMN_MEDIA_ID);
                final String _item_mediaName;
                if (cursor.isNull(COLUMN_MEDIA_NAME)) {
                    _item_mediaName=null;
                } else {
                    _item_mediaName=cursor.getString(COLUMN_MEDIA_NAME);
                }
                final String _item_mediaIconUrl;
                if (cursor.isNull(COLUMN_MEDIA_ICON_URL)) {
                    _item_mediaIconUrl=null;
                } else {
                    _item_mediaIconUrl=cursor.getString(COLUMN_MEDIA_ICON_URL);
                }
                final int _item_followed;
                _item_followed=cursor.getInt(COLUMN_FOLLOWED);
                final int _item_commentCount;
                _item_commentCount=cursor.getInt(COLUMN_COMMENT_COUNT);
                final int _item_isRead;
                _item_isRead=cursor.getInt(COLUMN_IS_READ);
                final int _item_isShown;
                _item_isShown=cursor.getInt(COLUMN_IS_SHOWN);
                final String _item_mediaHomeUrl;
                if (cursor.isNull(COLUMN_MEDIA_HOME_URL)) {
                    _item_mediaHomeUrl=null;
                } else {
                    _item_mediaHomeUrl=cursor.getString(COLUMN_MEDIA_HOME_URL);
                }
                final int _item_contentTotalLength;
                _item_contentTotalLength=cursor.getInt(COLUMN_CONTENT_TOTAL_LENGTH);
                final String _item_fullContent;
                if (cursor.isNull(COLUMN_FULL_CONTENT)) {
                    _item_fullContent=null;
                } else {
                    _item_fullContent=cursor.getString(COLUMN_FULL_CONTENT);
                }
                final String _item_voiceId;
                if (cursor.isNull(COLUMN_VOICE_ID)) {
                    _item_voiceId=null;
                } else {
                    _item_voiceId=cursor.getString(COLUMN_VOICE_ID);
                }
                final int _item_pushShown;
                _item_pushShown=cursor.getInt(COLUMN_PUSH_SHOWN);
                final String _item_thumbnailUrl;
                if (cursor.isNull(COLUMN_THUMBNAIL_URL)) {
                    _item_thumbnailUrl=null;
                } else {
                    _item_thumbnailUrl=cursor.getString(COLUMN_THUMBNAIL_URL);
                }
                final String _item_topicId;
                if (cursor.isNull(COLUMN_TOPIC_ID)) {
                    _item_topicId=null;
                } else {
                    _item_topicId=cursor.getString(COLUMN_TOPIC_ID);
                }
                final int _item_duplicateShow;
                _item_duplicateShow=cursor.getInt(COLUMN_DUPLICATE_SHOW);
                final int _item_hotWordFlag;
                _item_hotWordFlag=cursor.getInt(COLUMN_HOT_WORD_FLAG);
                final int _item_shareCount;
                _item_shareCount=cursor.getInt(COLUMN_SHARE_COUNT);
                final int _item_isLiked;
                _item_isLiked=cursor.getInt(COLUMN_IS_LIKED);
                final int _item_readCount;
                _item_readCount=cursor.getInt(COLUMN_READ_COUNT);
                final long _item_createTime;
                _item_createTime=cursor.getLong(COLUMN_CREATE_TIME);
                final long _item_updateTime;
                _item_updateTime=cursor.getLong(COLUMN_UPDATE_TIME);
                // tags, like cover_list, area_list, hot_tags and the other list-like columns, is
                // passed on as the stored text unchanged. No splitting or parsing happens in this
                // loop.
                final String _item_tags;
                if (cursor.isNull(COLUMN_TAGS)) {
                    _item_tags=null;
                } else {
                    _item_tags=cursor.getString(COLUMN_TAGS);
                }
                final int _item_categoryId;
                _item_categoryId=cursor.getInt(COLUMN_CATEGORY_ID);
                final String _item_areaKeywords;
                if (cursor.isNull(COLUMN_AREA_KEYWORDS)) {
                    _item_areaKeywords=null;
                } else {
                    _item_areaKeywords=cursor.getString(COLUMN_AREA_KEYWORDS);
                }
                final String _item_imageSize;
                if (cursor.isNull(COLUMN_IMAGE_SIZE)) {
                    _item_imageSize=null;
                } else {
                    _item_imageSize=cursor.getString(COLUMN_IMAGE_SIZE);
                }
                final String _item_hotComment;
                if (cursor.isNull(COLUMN_HOT_COMMENT)) {
                    _item_hotComment=null;
                } else {
                    _item_hotComment=cursor.getString(COLUMN_HOT_COMMENT);
                }
                final int _item_isWebView;
                _item_isWebView=cursor.getInt(COLUMN_IS_WEB_VIEW);
                final String _item_articleTags;
                if (cursor.isNull(COLUMN_ARTICLE_TAGS)) {
                    _item_articleTags=null;
                } else {
                    _item_articleTags=cursor.getString(COLUMN_ARTICLE_TAGS);
                }
                final String _item_coverList;
                if (cursor.isNull(COLUMN_COVER_LIST)) {
                    _item_coverList=null;
                } else {
                    _item_coverList=cursor.getString(COLUMN_COVER_LIST);
                }
                final String _item_customInfo;
                if (cursor.isNull(COLUMN_CUSTOM_INFO)) {
                    _item_customInfo=null;
                } else {
                    _item_customInfo=cursor.getString(COLUMN_CUSTOM_INFO);
                }
                final String _item_hotTags;
                if (cursor.isNull(COLUMN_HOT_TAGS)) {
                    _item_hotTags=null;
                } else {
                    _item_hotTags=cursor.getString(COLUMN_HOT_TAGS);
                }
                final String _item_categoryTags;
                if (cursor.isNull(COLUMN_CATEGORY_TAGS)) {
                    _item_categoryTags=null;
                } else {
                    _item_categoryTags=cursor.getString(COLUMN_CATEGORY_TAGS);
                }
                final int _item_pushGroup;
                _item_pushGroup=cursor.getInt(COLUMN_PUSH_GROUP);
                final String _item_commentatorList;
                if (cursor.isNull(COLUMN_COMMENTATOR_LIST)) {
                    _item_commentatorList=null;
                } else {
                    _item_commentatorList=cursor.getString(COLUMN_COMMENTATOR_LIST);
                }
                final long _item_lastReadTime;
                _item_lastReadTime=cursor.getLong(COLUMN_LAST_READ_TIME);
                final int _item_contentType;
                _item_contentType=cursor.getInt(COLUMN_CONTENT_TYPE);
                final int _item_resId;
                _item_resId=cursor.getInt(COLUMN_RES_ID);
                final int _item_showFragment;
                _item_showFragment=cursor.getInt(COLUMN_SHOW_FRAGMENT);
                final String _item_areaList;
                if (cursor.isNull(COLUMN_AREA_LIST)) {
                    _item_areaList=null;
                } else {
                    _item_areaList=cursor.getString(COLUMN_AREA_LIST);
                }
                final String _item_summary;
                if (cursor.isNull(COLUMN_SUMMARY)) {
                    _item_summary=null;
                } else {
                    _item_summary=cursor.getString(COLUMN_SUMMARY);
                }
                final int _item_objType;
                _item_objType=cursor.getInt(COLUMN_OBJ_TYPE);
                final String _item_userContent;
                if (cursor.isNull(COLUMN_USER_CONTENT)) {
                    _item_userContent=null;
                } else {
                    _item_userContent=cursor.getString(COLUMN_USER_CONTENT);
                }
                final String _item_electionContent;
                if (cursor.isNull(COLUMN_ELECTION_CONTENT)) {
                    _item_electionContent=null;
                } else {
                    _item_electionContent=cursor.getString(COLUMN_ELECTION_CONTENT);
                }
                final int _item_aiRewriteFlag;
                _item_aiRewriteFlag=cursor.getInt(COLUMN_AI_REWRITE_FLAG);
                final String _item_newsSourceTitle;
                if (cursor.isNull(COLUMN_NEWS_SOURCE_TITLE)) {
                    _item_newsSourceTitle=null;
                } else {
                    _item_newsSourceTitle=cursor.getString(COLUMN_NEWS_SOURCE_TITLE);
                }
                final long _item_dayTime;
                _item_dayTime=cursor.getLong(COLUMN_DAY_TIME);
                final String _item_description;
                if (cursor.isNull(COLUMN_DESCRIPTION)) {
                    _item_description=null;
                } else {
                    _item_description=cursor.getString(COLUMN_DESCRIPTION);
                }
                final int _item_similarityFlag;
                _item_similarityFlag=cursor.getInt(COLUMN_SIMILARITY_FLAG);
                final int _item_collectionCount;
                _item_collectionCount=cursor.getInt(COLUMN_COLLECTION_COUNT);
                // need_reporting is the one numeric column that keeps NULL. The local is a boxed
                // Integer, so a NULL cell yields null, while a stored 1 is read by getInt and
                // autoboxed to 1. With a primitive int local the null branch would not compile, so
                // the boxed type is what lets News receive the missing case.
                final Integer _item_needReporting;
                if (cursor.isNull(COLUMN_NEED_REPORTING)) {
                    _item_needReporting=null;
                } else {
                    _item_needReporting=cursor.getInt(COLUMN_NEED_REPORTING);
                }
                final int _item_pushType;
                _item_pushType=cursor.getInt(COLUMN_PUSH_TYPE);
                final String _item_eventId;
                if (cursor.isNull(COLUMN_EVENT_ID)) {
                    _item_eventId=null;
                } else {
                    _item_eventId=cursor.getString(COLUMN_EVENT_ID);
                }
                final String _item_recommendType;
                if (cursor.isNull(COLUMN_RECOMMEND_TYPE)) {
                    _item_recommendType=null;
                } else {
                    _item_recommendType=cursor.getString(COLUMN_RECOMMEND_TYPE);
                }
                final String _item_stateName;
                if (cursor.isNull(COLUMN_STATE_NAME)) {
                    _item_stateName=null;
                } else {
                    _item_stateName=cursor.getString(COLUMN_STATE_NAME);
                }
                final String _item_cityName;
                if (cursor.isNull(COLUMN_CITY_NAME)) {
                    _item_cityName=null;
                } else {
                    _item_cityName=cursor.getString(COLUMN_CITY_NAME);
                }
                final String _item_iso;
                if (cursor.isNull(COLUMN_ISO)) {
                    _item_iso=null;
                } else {
                    _item_iso=cursor.getString(COLUMN_ISO);
                }
                final int _item_isInterest;
                _item_isInterest=cursor.getInt(COLUMN_IS_INTEREST);
                // is_history is read as text with the null check, while is_interest just above is
                // read with getInt. Its String type has to match the News parameter in the last
                // position, where it is passed.
                final String _item_isHistory;
                if (cursor.isNull(COLUMN_IS_HISTORY)) {
                    _item_isHistory=null;
                } else {
                    _item_isHistory=cursor.getString(COLUMN_IS_HISTORY);
                }
                // The 70 arguments are positional and must follow the order of the News
                // constructor's parameters exactly. Long runs share a type, for instance the eight
                // Strings from _item_title to _item_newType, so swapping two of them here or in
                // News would still compile yet put each value in the other's field. A column added
                // to the query needs its lookup, its read and its argument added at matching
                // positions.
                final News _item = new News(_item_newsId,_item_title,_item_orgImgUrl,_item_imgUrl,_item_content,_item_linkUrl,_item_author,_item_type,_item_newType,_item_likeCount,_item_publishTime,_item_videoId,_item_mediaId,_item_mediaName,_item_mediaIconUrl,_item_followed,_item_commentCount,_item_isRead,_item_isShown,_item_mediaHomeUrl,_item_contentTotalLength,_item_fullContent,_item_voiceId,_item_pushShown,_item_thumbnailUrl,_item_topicId,_item_duplicateShow,_item_hotWordFlag,_item_shareCount,_item_isLiked,_item_readCount,_item_createTime,_item_updateTime,_item_tags,_item_categoryId,_item_areaKeywords,_item_imageSize,_item_hotComment,_item_isWebView,_item_articleTags,_item_coverList,_item_customInfo,_item_hotTags,_item_categoryTags,_item_pushGroup,_item_commentatorList,_item_lastReadTime,_item_contentType,_item_resId,_item_showFragment,_item_areaList,_item_summary,_item_objType,_item_userContent,_item_electionContent,_item_aiRewriteFlag,_item_newsSourceTitle,_item_dayTime,_item_description,_item_similarityFlag,_item_collectionCount,_item_needReporting,_item_pushType,_item_eventId,_item_recommendType,_item_stateName,_item_cityName,_item_iso,_item_isInterest,_item_isHistory);
                // Applied after the constructor, so only requestId is set on the object after
                // this. The cell is read with getLong and no isNull check.
                _item.setId(cursor.getLong(COLUMN_ID));
                final String _tmpRequestId;
                if (cursor.isNull(COLUMN_REQUEST_ID)) {
                    _tmpRequestId = null;
                } else {
                    _tmpRequestId = cursor.getString(COLUMN_REQUEST_ID);
                }
                // requestId is read with the same null check as the other text columns. It is then
                // set through its setter, after setId, rather than passed to the constructor.
                _item.setRequestId(_tmpRequestId);
                result.add(_item);
            }
            // The list is returned only after every row has been mapped. If reading or
            // constructing any row throws, the partly filled list is dropped, the exception
            // propagates out of call(), and the finally block still runs.
            return result;
        } finally {
            // The cursor is closed first, then release() is called on the query. Both run on
            // success and on exceptions thrown while mapping.
            cursor.close();
            query.release();
        }
    }
}
