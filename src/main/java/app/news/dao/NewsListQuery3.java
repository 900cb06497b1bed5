/*
 * Runs one prepared Room query against the database held by a NewsDaoImpl and turns every row of
 * the result into a News object. The constructor only stores the DAO and the query, and all the
 * work happens in call. call looks up each column index by name once, then walks the cursor row by
 * row and reads each column into a local. It builds a News from the 70 mapped columns and then
 * sets id and requestId through setters. The cursor is closed and the query released in a finally
 * block, so an instance serves a single call; call binds nothing, so the query arrives ready to
 * run.
 */
package app.news.dao;

import android.database.Cursor;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

import com.telrenia.android.localnews.db.NewsDaoImpl;
import com.telrenia.android.localnews.model.News;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * Raw Callable, so call is typed to return Object. The value handed back is an ArrayList of News
 * that callers have to cast.
 */
public final class NewsListQuery3 implements Callable {
  /**
   * DAO whose db field supplies the database the query runs on; it is read only inside call.
   */
  public final NewsDaoImpl database;
  /**
   * Query owned by this instance: call releases it when done, so it must not be reused or released
   * anywhere else afterwards.
   */
  public final RoomSQLiteQuery query;

  public NewsListQuery3(NewsDaoImpl database, RoomSQLiteQuery query) {
    this.database = database;
    this.query = query;
  }
  /**
   * Returns an ArrayList with one News per row, in cursor order; an empty result gives an empty
   * list, never null. Any exception from the cursor or from the News constructor propagates only
   * after the finally block has closed the cursor and released the query.
   */
  @Override
  public final Object call() throws Exception {
    // maybeCopy false keeps the live cursor instead of copying it into memory. The null signal
    // means this read cannot be cancelled midway.
    Cursor cursor = DBUtil.query(database.db, query, false, null);
    try {
      // Indices are resolved by column name once, before the loop. The mapping therefore does not
      // depend on the order in which the SELECT returns its columns, and each row then costs only
      // positional reads.
      int newsIdIndex = CursorUtil.getColumnIndex(cursor, "news_id");
      int titleIndex = CursorUtil.getColumnIndex(cursor, "title");
      int orgImgUrlIndex = CursorUtil.getColumnIndex(cursor, "org_img_url");
      int imgUrlIndex = CursorUtil.getColumnIndex(cursor, "img_url");
      int contentIndex = CursorUtil.getColumnIndex(cursor, "content");
      int linkUrlIndex = CursorUtil.getColumnIndex(cursor, "link_url");
      int authorIndex = CursorUtil.getColumnIndex(cursor, "author");
      int typeIndex = CursorUtil.getColumnIndex(cursor, "type");
      int newsTypeIndex = CursorUtil.getColumnIndex(cursor, "news_type");
      int likeCountIndex = CursorUtil.getColumnIndex(cursor, "like_count");
      int publishTimeIndex = CursorUtil.getColumnIndex(cursor, "publish_time");
      int videoIdIndex = CursorUtil.getColumnIndex(cursor, "video_id");
      int mediaIdIndex = CursorUtil.getColumnIndex(cursor, "media_id");
      int mediaNameIndex = CursorUtil.getColumnIndex(cursor, "media_name");
      int mediaIconUrlIndex = CursorUtil.getColumnIndex(cursor, "media_icon_url");
      int followedIndex = CursorUtil.getColumnIndex(cursor, "followed");
      int commentCountIndex = CursorUtil.getColumnIndex(cursor, "comment_count");
      int isReadIndex = CursorUtil.getColumnIndex(cursor, "is_read");
      int isShownIndex = CursorUtil.getColumnIndex(cursor, "is_shown");
      int mediaHomeUrlIndex = CursorUtil.getColumnIndex(cursor, "media_home_url");
      int contentTotalLengthIndex = CursorUtil.getColumnIndex(cursor, "content_total_length");
      int fullContentIndex = CursorUtil.getColumnIndex(cursor, "full_content");
      int voiceIdIndex = CursorUtil.getColumnIndex(cursor, "voice_id");
      int pushShownIndex = CursorUtil.getColumnIndex(cursor, "push_shown");
      int thumbnailUrlIndex = CursorUtil.getColumnIndex(cursor, "thumbnail_url");
      int topicIdIndex = CursorUtil.getColumnIndex(cursor, "topic_id");
      int duplicateShowIndex = CursorUtil.getColumnIndex(cursor, "duplicate_show");
      int hotWordFlagIndex = CursorUtil.getColumnIndex(cursor, "hot_word_flag");
      int shareCountIndex = CursorUtil.getColumnIndex(cursor, "share_count");
      int isLikedIndex = CursorUtil.getColumnIndex(cursor, "is_liked");
      int readCountIndex = CursorUtil.getColumnIndex(cursor, "read_count");
      int createTimeIndex = CursorUtil.getColumnIndex(cursor, "create_time");
      int updateTimeIndex = CursorUtil.getColumnIndex(cursor, "update_time");
      int tagsIndex = CursorUtil.getColumnIndex(cursor, "tags");
      int categoryIdIndex = CursorUtil.getColumnIndex(cursor, "category_id");
      int areaKeywordsIndex = CursorUtil.getColumnIndex(cursor, "area_keywords");
      int imageSizeIndex = CursorUtil.getColumnIndex(cursor, "image_size");
      int hotCommentIndex = CursorUtil.getColumnIndex(cursor, "hot_comment");
      int isWebViewIndex = CursorUtil.getColumnIndex(cursor, "is_web_view");
      int articleTagsIndex = CursorUtil.getColumnIndex(cursor, "article_tags");
      int coverListIndex = CursorUtil.getColumnIndex(cursor, "cover_list");
      int customInfoIndex = CursorUtil.getColumnIndex(cursor, "custom_info");
      int hotTagsIndex = CursorUtil.getColumnIndex(cursor, "hot_tags");
      int categoryTagsIndex = CursorUtil.getColumnIndex(cursor, "category_tags");
      int pushGroupIndex = CursorUtil.getColumnIndex(cursor, "push_group");
      int commentatorListIndex = CursorUtil.getColumnIndex(cursor, "commentator_list");
      int lastReadTimeIndex = CursorUtil.getColumnIndex(cursor, "last_read_time");
      int contentTypeIndex = CursorUtil.getColumnIndex(cursor, "content_type");
      int resIdIndex = CursorUtil.getColumnIndex(cursor, "res_id");
      int showFragmentIndex = CursorUtil.getColumnIndex(cursor, "show_fragment");
      int areaListIndex = CursorUtil.getColumnIndex(cursor, "area_list");
      int summaryIndex = CursorUtil.getColumnIndex(cursor, "summary");
      int objTypeIndex = CursorUtil.getColumnIndex(cursor, "obj_type");
      int userContentIndex = CursorUtil.getColumnIndex(cursor, "user_content");
      int electionContentIndex = CursorUtil.getColumnIndex(cursor, "election_content");
      int aiRewriteFlagIndex = CursorUtil.getColumnIndex(cursor, "ai_rewrite_flag");
      int newsSourceTitleIndex = CursorUtil.getColumnIndex(cursor, "news_source_title");
      int dayTimeIndex = CursorUtil.getColumnIndex(cursor, "day_time");
      int descriptionIndex = CursorUtil.getColumnIndex(cursor, "description");
      int similarityFlagIndex = CursorUtil.getColumnIndex(cursor, "similarity_flag");
      int collectionCountIndex = CursorUtil.getColumnIndex(cursor, "collection_count");
      int needReportingIndex = CursorUtil.getColumnIndex(cursor, "need_reporting");
      int pushTypeIndex = CursorUtil.getColumnIndex(cursor, "push_type");
      int eventIdIndex = CursorUtil.getColumnIndex(cursor, "event_id");
      int recommendTypeIndex = CursorUtil.getColumnIndex(cursor, "recommend_type");
      int stateNameIndex = CursorUtil.getColumnIndex(cursor, "state_name");
      int cityNameIndex = CursorUtil.getColumnIndex(cursor, "city_name");
      int isoIndex = CursorUtil.getColumnIndex(cursor, "iso");
      int isInterestIndex = CursorUtil.getColumnIndex(cursor, "is_interest");
      int isHistoryIndex = CursorUtil.getColumnIndex(cursor, "is_history");
      // id and requestId are looked up with the rest but applied through setters after
      // construction, because the News constructor call below does not take them.
      int idIndex = CursorUtil.getColumnIndex(cursor, "id");
      int requestIdIndex = CursorUtil.getColumnIndex(cursor, "requestId");
      // Sized from getCount so the list does not have to grow while rows are added; for an empty
      // result the capacity is zero.
      ArrayList result = new ArrayList(cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 0 and the
      // loop ends once it returns false after the last row.
      while (cursor.moveToNext()) {
        // Numeric columns are read directly with getLong or getInt and have no null branch, so
        // they always yield a primitive. Text columns check isNull first, so an SQL NULL stays a
        // Java null rather than going through getString.
        long newsId = cursor.getLong(newsIdIndex);
        String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
        String orgImgUrl = cursor.isNull(orgImgUrlIndex) ? null : cursor.getString(orgImgUrlIndex);
        String imgUrl = cursor.isNull(imgUrlIndex) ? null : cursor.getString(imgUrlIndex);
        String content = cursor.isNull(contentIndex) ? null : cursor.getString(contentIndex);
        String linkUrl = cursor.isNull(linkUrlIndex) ? null : cursor.getString(linkUrlIndex);
        String author = cursor.isNull(authorIndex) ? null : cursor.getString(authorIndex);
        String type = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
        String newsType = cursor.isNull(newsTypeIndex) ? null : cursor.getString(newsTypeIndex);
        int likeCount = cursor.getInt(likeCountIndex);
        long publishTime = cursor.getLong(publishTimeIndex);
        String videoId = cursor.isNull(videoIdIndex) ? null : cursor.getString(videoIdIndex);
        int mediaId = cursor.getInt(mediaIdIndex);
        String mediaName = cursor.isNull(mediaNameIndex) ? null : cursor.getString(mediaNameIndex);
        String mediaIconUrl = cursor.isNull(mediaIconUrlIndex) ? null : cursor.getString(mediaIconUrlIndex);
        int followed = cursor.getInt(followedIndex);
        int commentCount = cursor.getInt(commentCountIndex);
        int isRead = cursor.getInt(isReadIndex);
        int isShown = cursor.getInt(isShownIndex);
        // From here on, the same null check is written as an if/else; it behaves exactly like the
        // ternaries above.
        String mediaHomeUrl;
        if (cursor.isNull(mediaHomeUrlIndex)) {
          mediaHomeUrl = null;
        } else {
          mediaHomeUrl = cursor.getString(mediaHomeUrlIndex);
        }
        int contentTotalLength = cursor.getInt(contentTotalLengthIndex);
        String fullContent;
        if (cursor.isNull(fullContentIndex)) {
          fullContent = null;
        } else {
          fullContent = cursor.getString(fullContentIndex);
        }
        String voiceId;
        if (cursor.isNull(voiceIdIndex)) {
          voiceId = null;
        } else {
          voiceId = cursor.getString(voiceIdIndex);
        }
        int pushShown = cursor.getInt(pushShownIndex);
        String thumbnailUrl;
        if (cursor.isNull(thumbnailUrlIndex)) {
          thumbnailUrl = null;
        } else {
          thumbnailUrl = cursor.getString(thumbnailUrlIndex);
        }
        String topicId;
        if (cursor.isNull(topicIdIndex)) {
          topicId = null;
        } else {
          topicId = cursor.getString(topicIdIndex);
        }
        int duplicateShow = cursor.getInt(duplicateShowIndex);
        int hotWordFlag = cursor.getInt(hotWordFlagIndex);
        int shareCount = cursor.getInt(shareCountIndex);
        int isLiked = cursor.getInt(isLikedIndex);
        int readCount = cursor.getInt(readCountIndex);
        long createTime = cursor.getLong(createTimeIndex);
        long updateTime = cursor.getLong(updateTimeIndex);
        String tags;
        if (cursor.isNull(tagsIndex)) {
          tags = null;
        } else {
          tags = cursor.getString(tagsIndex);
        }
        int categoryId = cursor.getInt(categoryIdIndex);
        String areaKeywords;
        if (cursor.isNull(areaKeywordsIndex)) {
          areaKeywords = null;
        } else {
          areaKeywords = cursor.getString(areaKeywordsIndex);
        }
        String imageSize;
        if (cursor.isNull(imageSizeIndex)) {
          imageSize = null;
        } else {
          imageSize = cursor.getString(imageSizeIndex);
        }
        String hotComment;
        if (cursor.isNull(hotCommentIndex)) {
          hotComment = null;
        } else {
          hotComment = cursor.getString(hotCommentIndex);
        }
        int isWebView = cursor.getInt(isWebViewIndex);
        String articleTags;
        if (cursor.isNull(articleTagsIndex)) {
          articleTags = null;
        } else {
          articleTags = cursor.getString(articleTagsIndex);
        }
        String coverList;
        if (cursor.isNull(coverListIndex)) {
          coverList = null;
        } else {
          coverList = cursor.getString(coverListIndex);
        }
        String customInfo;
        if (cursor.isNull(customInfoIndex)) {
          customInfo = null;
        } else {
          customInfo = cursor.getString(customInfoIndex);
        }
        String hotTags;
        if (cursor.isNull(hotTagsIndex)) {
          hotTags = null;
        } else {
          hotTags = cursor.getString(hotTagsIndex);
        }
        String categoryTags;
        if (cursor.isNull(categoryTagsIndex)) {
          categoryTags = null;
        } else {
          categoryTags = cursor.getString(categoryTagsIndex);
        }
        int pushGroup = cursor.getInt(pushGroupIndex);
        String commentatorList;
        if (cursor.isNull(commentatorListIndex)) {
          commentatorList = null;
        } else {
          commentatorList = cursor.getString(commentatorListIndex);
        }
        long lastReadTime = cursor.getLong(lastReadTimeIndex);
        int contentType = cursor.getInt(contentTypeIndex);
        int resId = cursor.getInt(resIdIndex);
        int showFragment = cursor.getInt(showFragmentIndex);
        String areaList;
        if (cursor.isNull(areaListIndex)) {
          areaList = null;
        } else {
          areaList = cursor.getString(areaListIndex);
        }
        String summary;
        if (cursor.isNull(summaryIndex)) {
          summary = null;
        } else {
          summary = cursor.getString(summaryIndex);
        }
        int objType = cursor.getInt(objTypeIndex);
        String userContent;
        if (cursor.isNull(userContentIndex)) {
          userContent = null;
        } else {
          userContent = cursor.getString(userContentIndex);
        }
        String electionContent;
        if (cursor.isNull(electionContentIndex)) {
          electionContent = null;
        } else {
          electionContent = cursor.getString(electionContentIndex);
        }
        int aiRewriteFlag = cursor.getInt(aiRewriteFlagIndex);
        String newsSourceTitle;
        if (cursor.isNull(newsSourceTitleIndex)) {
          newsSourceTitle = null;
        } else {
          newsSourceTitle = cursor.getString(newsSourceTitleIndex);
        }
        long dayTime = cursor.getLong(dayTimeIndex);
        String description;
        if (cursor.isNull(descriptionIndex)) {
          description = null;
        } else {
          description = cursor.getString(descriptionIndex);
        }
        int similarityFlag = cursor.getInt(similarityFlagIndex);
        int collectionCount = cursor.getInt(collectionCountIndex);
        // need_reporting is the only numeric column kept nullable. It is boxed into an Integer, so
        // a NULL in the row reaches News as null rather than as a number.
        Integer needReporting;
        if (cursor.isNull(needReportingIndex)) {
          needReporting = null;
        } else {
          needReporting = Integer.valueOf(cursor.getInt(needReportingIndex));
        }
        int pushType = cursor.getInt(pushTypeIndex);
        String eventId;
        if (cursor.isNull(eventIdIndex)) {
          eventId = null;
        } else {
          eventId = cursor.getString(eventIdIndex);
        }
        String recommendType;
        if (cursor.isNull(recommendTypeIndex)) {
          recommendType = null;
        } else {
          recommendType = cursor.getString(recommendTypeIndex);
        }
        String stateName;
        if (cursor.isNull(stateNameIndex)) {
          stateName = null;
        } else {
          stateName = cursor.getString(stateNameIndex);
        }
        String cityName;
        if (cursor.isNull(cityNameIndex)) {
          cityName = null;
        } else {
          cityName = cursor.getString(cityNameIndex);
        }
        String iso;
        if (cursor.isNull(isoIndex)) {
          iso = null;
        } else {
          iso = cursor.getString(isoIndex);
        }
        int isInterest = cursor.getInt(isInterestIndex);
        // is_history is read as text here, unlike the other is_ columns, which are read with
        // getInt.
        String isHistory;
        if (cursor.isNull(isHistoryIndex)) {
          isHistory = null;
        } else {
          isHistory = cursor.getString(isHistoryIndex);
        }
        // Arguments follow the order of the column lookups above and must match the parameter
        // order of the News constructor. Many neighbouring arguments share a type, for example the
        // runs of int counters and of String URLs. A swapped pair would still compile and put
        // values into the wrong fields.
        News news = new News(newsId, title, orgImgUrl, imgUrl, content, linkUrl, author, type, newsType, likeCount, publishTime, videoId, mediaId, mediaName, mediaIconUrl, followed, commentCount, isRead, isShown, mediaHomeUrl, contentTotalLength, fullContent, voiceId, pushShown, thumbnailUrl, topicId, duplicateShow, hotWordFlag, shareCount, isLiked, readCount, createTime, updateTime, tags, categoryId, areaKeywords, imageSize, hotComment, isWebView, articleTags, coverList, customInfo, hotTags, categoryTags, pushGroup, commentatorList, lastReadTime, contentType, resId, showFragment, areaList, summary, objType, userContent, electionContent, aiRewriteFlag, newsSourceTitle, dayTime, description, similarityFlag, collectionCount, needReporting, pushType, eventId, recommendType, stateName, cityName, iso, isInterest, isHistory);
        news.setId(cursor.getLong(idIndex));
        // requestId defaults to null and is overwritten only when the column holds a value, the
        // same null rule the other text columns use.
        String requestId = null;
        if (!cursor.isNull(requestIdIndex)) {
          requestId = cursor.getString(requestIdIndex);
        }
        news.setRequestId(requestId);
        result.add(news);
      }
      // Returned only after the loop has consumed every row; the finally block still runs before
      // the caller receives the list.
      return result;
    } finally {
      // The cursor is closed first and the query is then handed back to Room's shared pool by
      // release. Both steps run even when mapping a row throws.
      cursor.close();
      this.query.release();
    }
  }
}
