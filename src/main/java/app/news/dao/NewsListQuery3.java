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
 * Maps every row of the given query to a News. call() releases the query in its finally block,
 * whatever the outcome, so the query is not meant to be run again afterwards.
 */
public final class NewsListQuery3 implements Callable {
  public final NewsDaoImpl database;
  public final RoomSQLiteQuery query;

  public NewsListQuery3(NewsDaoImpl database, RoomSQLiteQuery query) {
    this.database = database;
    this.query = query;
  }
  @Override
  public final Object call() throws Exception {
    // The query runs on whichever thread invokes call(). The finally block closes this cursor even
    // if a column read or the News constructor throws partway through.
    Cursor newsList = DBUtil.query(database.db, query, false, null);
    try {
      // Column positions are looked up by name once, before the loop, so each row is read by
      // index. Every name here must match a column the query returns. "requestId" is in camelCase,
      // unlike the rest.
      int newsIdIndex = CursorUtil.getColumnIndex(newsList, "news_id");
      int titleIndex = CursorUtil.getColumnIndex(newsList, "title");
      int orgImgUrlIndex = CursorUtil.getColumnIndex(newsList, "org_img_url");
      int imgUrlIndex = CursorUtil.getColumnIndex(newsList, "img_url");
      int contentIndex = CursorUtil.getColumnIndex(newsList, "content");
      int linkUrlIndex = CursorUtil.getColumnIndex(newsList, "link_url");
      int authorIndex = CursorUtil.getColumnIndex(newsList, "author");
      int typeIndex = CursorUtil.getColumnIndex(newsList, "type");
      int newsTypeIndex = CursorUtil.getColumnIndex(newsList, "news_type");
      int likeCountIndex = CursorUtil.getColumnIndex(newsList, "like_count");
      int publishTimeIndex = CursorUtil.getColumnIndex(newsList, "publish_time");
      int videoIdIndex = CursorUtil.getColumnIndex(newsList, "video_id");
      int mediaIdIndex = CursorUtil.getColumnIndex(newsList, "media_id");
      int mediaNameIndex = CursorUtil.getColumnIndex(newsList, "media_name");
      int mediaIconUrlIndex = CursorUtil.getColumnIndex(newsList, "media_icon_url");
      int followedIndex = CursorUtil.getColumnIndex(newsList, "followed");
      int commentCountIndex = CursorUtil.getColumnIndex(newsList, "comment_count");
      int isReadIndex = CursorUtil.getColumnIndex(newsList, "is_read");
      int isShownIndex = CursorUtil.getColumnIndex(newsList, "is_shown");
      int mediaHomeUrlIndex = CursorUtil.getColumnIndex(newsList, "media_home_url");
      int contentTotalLengthIndex = CursorUtil.getColumnIndex(newsList, "content_total_length");
      int fullContentIndex = CursorUtil.getColumnIndex(newsList, "full_content");
      int voiceIdIndex = CursorUtil.getColumnIndex(newsList, "voice_id");
      int pushShownIndex = CursorUtil.getColumnIndex(newsList, "push_shown");
      int thumbnailUrlIndex = CursorUtil.getColumnIndex(newsList, "thumbnail_url");
      int topicIdIndex = CursorUtil.getColumnIndex(newsList, "topic_id");
      int duplicateShowIndex = CursorUtil.getColumnIndex(newsList, "duplicate_show");
      int hotWordFlagIndex = CursorUtil.getColumnIndex(newsList, "hot_word_flag");
      int shareCountIndex = CursorUtil.getColumnIndex(newsList, "share_count");
      int isLikedIndex = CursorUtil.getColumnIndex(newsList, "is_liked");
      int readCountIndex = CursorUtil.getColumnIndex(newsList, "read_count");
      int createTimeIndex = CursorUtil.getColumnIndex(newsList, "create_time");
      int updateTimeIndex = CursorUtil.getColumnIndex(newsList, "update_time");
      int tagsIndex = CursorUtil.getColumnIndex(newsList, "tags");
      int categoryIdIndex = CursorUtil.getColumnIndex(newsList, "category_id");
      int areaKeywordsIndex = CursorUtil.getColumnIndex(newsList, "area_keywords");
      int imageSizeIndex = CursorUtil.getColumnIndex(newsList, "image_size");
      int hotCommentIndex = CursorUtil.getColumnIndex(newsList, "hot_comment");
      int isWebViewIndex = CursorUtil.getColumnIndex(newsList, "is_web_view");
      int articleTagsIndex = CursorUtil.getColumnIndex(newsList, "article_tags");
      int coverListIndex = CursorUtil.getColumnIndex(newsList, "cover_list");
      int customInfoIndex = CursorUtil.getColumnIndex(newsList, "custom_info");
      int hotTagsIndex = CursorUtil.getColumnIndex(newsList, "hot_tags");
      int categoryTagsIndex = CursorUtil.getColumnIndex(newsList, "category_tags");
      int pushGroupIndex = CursorUtil.getColumnIndex(newsList, "push_group");
      int commentatorListIndex = CursorUtil.getColumnIndex(newsList, "commentator_list");
      int lastReadTimeIndex = CursorUtil.getColumnIndex(newsList, "last_read_time");
      int contentTypeIndex = CursorUtil.getColumnIndex(newsList, "content_type");
      int resIdIndex = CursorUtil.getColumnIndex(newsList, "res_id");
      int showFragmentIndex = CursorUtil.getColumnIndex(newsList, "show_fragment");
      int areaListIndex = CursorUtil.getColumnIndex(newsList, "area_list");
      int summaryIndex = CursorUtil.getColumnIndex(newsList, "summary");
      int objTypeIndex = CursorUtil.getColumnIndex(newsList, "obj_type");
      int userContentIndex = CursorUtil.getColumnIndex(newsList, "user_content");
      int electionContentIndex = CursorUtil.getColumnIndex(newsList, "election_content");
      int aiRewriteFlagIndex = CursorUtil.getColumnIndex(newsList, "ai_rewrite_flag");
      int newsSourceTitleIndex = CursorUtil.getColumnIndex(newsList, "news_source_title");
      int dayTimeIndex = CursorUtil.getColumnIndex(newsList, "day_time");
      int descriptionIndex = CursorUtil.getColumnIndex(newsList, "description");
      int similarityFlagIndex = CursorUtil.getColumnIndex(newsList, "similarity_flag");
      int collectionCountIndex = CursorUtil.getColumnIndex(newsList, "collection_count");
      int needReportingIndex = CursorUtil.getColumnIndex(newsList, "need_reporting");
      int pushTypeIndex = CursorUtil.getColumnIndex(newsList, "push_type");
      int eventIdIndex = CursorUtil.getColumnIndex(newsList, "event_id");
      int recommendTypeIndex = CursorUtil.getColumnIndex(newsList, "recommend_type");
      int stateNameIndex = CursorUtil.getColumnIndex(newsList, "state_name");
      int cityNameIndex = CursorUtil.getColumnIndex(newsList, "city_name");
      int isoIndex = CursorUtil.getColumnIndex(newsList, "iso");
      int isInterestIndex = CursorUtil.getColumnIndex(newsList, "is_interest");
      int isHistoryIndex = CursorUtil.getColumnIndex(newsList, "is_history");
      int idIndex = CursorUtil.getColumnIndex(newsList, "id");
      int requestIdIndex = CursorUtil.getColumnIndex(newsList, "requestId");
      // Capacity is taken from the row count. A query with no rows gives an empty list, never
      // null.
      ArrayList result = new ArrayList(newsList.getCount());
      while (newsList.moveToNext()) {
        // Numeric columns are read with getInt/getLong and no isNull check. Text columns check
        // isNull first, so a SQL NULL stays null rather than becoming a string.
        long newsId = newsList.getLong(newsIdIndex);
        String title = newsList.isNull(titleIndex) ? null : newsList.getString(titleIndex);
        String orgImgUrl = newsList.isNull(orgImgUrlIndex) ? null : newsList.getString(orgImgUrlIndex);
        String imgUrl = newsList.isNull(imgUrlIndex) ? null : newsList.getString(imgUrlIndex);
        String content = newsList.isNull(contentIndex) ? null : newsList.getString(contentIndex);
        String linkUrl = newsList.isNull(linkUrlIndex) ? null : newsList.getString(linkUrlIndex);
        String author = newsList.isNull(authorIndex) ? null : newsList.getString(authorIndex);
        String type = newsList.isNull(typeIndex) ? null : newsList.getString(typeIndex);
        String newsType = newsList.isNull(newsTypeIndex) ? null : newsList.getString(newsTypeIndex);
        int likeCount = newsList.getInt(likeCountIndex);
        long publishTime = newsList.getLong(publishTimeIndex);
        String videoId = newsList.isNull(videoIdIndex) ? null : newsList.getString(videoIdIndex);
        int mediaId = newsList.getInt(mediaIdIndex);
        String mediaName = newsList.isNull(mediaNameIndex) ? null : newsList.getString(mediaNameIndex);
        String mediaIconUrl = newsList.isNull(mediaIconUrlIndex) ? null : newsList.getString(mediaIconUrlIndex);
        int followed = newsList.getInt(followedIndex);
        int commentCount = newsList.getInt(commentCountIndex);
        int isRead = newsList.getInt(isReadIndex);
        int isShown = newsList.getInt(isShownIndex);
        String mediaHomeUrl;
        if (newsList.isNull(mediaHomeUrlIndex)) {
          mediaHomeUrl = null;
        } else {
          mediaHomeUrl = newsList.getString(mediaHomeUrlIndex);
        }
        int contentTotalLength = newsList.getInt(contentTotalLengthIndex);
        String fullContent;
        if (newsList.isNull(fullContentIndex)) {
          fullContent = null;
        } else {
          fullContent = newsList.getString(fullContentIndex);
        }
        String voiceId;
        if (newsList.isNull(voiceIdIndex)) {
          voiceId = null;
        } else {
          voiceId = newsList.getString(voiceIdIndex);
        }
        int pushShown = newsList.getInt(pushShownIndex);
        String thumbnailUrl;
        if (newsList.isNull(thumbnailUrlIndex)) {
          thumbnailUrl = null;
        } else {
          thumbnailUrl = newsList.getString(thumbnailUrlIndex);
        }
        String topicId;
        if (newsList.isNull(topicIdIndex)) {
          topicId = null;
        } else {
          topicId = newsList.getString(topicIdIndex);
        }
        int duplicateShow = newsList.getInt(duplicateShowIndex);
        int hotWordFlag = newsList.getInt(hotWordFlagIndex);
        int shareCount = newsList.getInt(shareCountIndex);
        int isLiked = newsList.getInt(isLikedIndex);
        int readCount = newsList.getInt(readCountIndex);
        long createTime = newsList.getLong(createTimeIndex);
        long updateTime = newsList.getLong(updateTimeIndex);
        String tags;
        if (newsList.isNull(tagsIndex)) {
          tags = null;
        } else {
          tags = newsList.getString(tagsIndex);
        }
        int categoryId = newsList.getInt(categoryIdIndex);
        String areaKeywords;
        if (newsList.isNull(areaKeywordsIndex)) {
          areaKeywords = null;
        } else {
          areaKeywords = newsList.getString(areaKeywordsIndex);
        }
        String imageSize;
        if (newsList.isNull(imageSizeIndex)) {
          imageSize = null;
        } else {
          imageSize = newsList.getString(imageSizeIndex);
        }
        String hotComment;
        if (newsList.isNull(hotCommentIndex)) {
          hotComment = null;
        } else {
          hotComment = newsList.getString(hotCommentIndex);
        }
        int isWebView = newsList.getInt(isWebViewIndex);
        String articleTags;
        if (newsList.isNull(articleTagsIndex)) {
          articleTags = null;
        } else {
          articleTags = newsList.getString(articleTagsIndex);
        }
        String coverList;
        if (newsList.isNull(coverListIndex)) {
          coverList = null;
        } else {
          coverList = newsList.getString(coverListIndex);
        }
        String customInfo;
        if (newsList.isNull(customInfoIndex)) {
          customInfo = null;
        } else {
          customInfo = newsList.getString(customInfoIndex);
        }
        String hotTags;
        if (newsList.isNull(hotTagsIndex)) {
          hotTags = null;
        } else {
          hotTags = newsList.getString(hotTagsIndex);
        }
        String categoryTags;
        if (newsList.isNull(categoryTagsIndex)) {
          categoryTags = null;
        } else {
          categoryTags = newsList.getString(categoryTagsIndex);
        }
        int pushGroup = newsList.getInt(pushGroupIndex);
        String commentatorList;
        if (newsList.isNull(commentatorListIndex)) {
          commentatorList = null;
        } else {
          commentatorList = newsList.getString(commentatorListIndex);
        }
        long lastReadTime = newsList.getLong(lastReadTimeIndex);
        int contentType = newsList.getInt(contentTypeIndex);
        int resId = newsList.getInt(resIdIndex);
        int showFragment = newsList.getInt(showFragmentIndex);
        String areaList;
        if (newsList.isNull(areaListIndex)) {
          areaList = null;
        } else {
          areaList = newsList.getString(areaListIndex);
        }
        String summary;
        if (newsList.isNull(summaryIndex)) {
          summary = null;
        } else {
          summary = newsList.getString(summaryIndex);
        }
        int objType = newsList.getInt(objTypeIndex);
        String userContent;
        if (newsList.isNull(userContentIndex)) {
          userContent = null;
        } else {
          userContent = newsList.getString(userContentIndex);
        }
        String electionContent;
        if (newsList.isNull(electionContentIndex)) {
          electionContent = null;
        } else {
          electionContent = newsList.getString(electionContentIndex);
        }
        int aiRewriteFlag = newsList.getInt(aiRewriteFlagIndex);
        String newsSourceTitle;
        if (newsList.isNull(newsSourceTitleIndex)) {
          newsSourceTitle = null;
        } else {
          newsSourceTitle = newsList.getString(newsSourceTitleIndex);
        }
        long dayTime = newsList.getLong(dayTimeIndex);
        String description;
        if (newsList.isNull(descriptionIndex)) {
          description = null;
        } else {
          description = newsList.getString(descriptionIndex);
        }
        int similarityFlag = newsList.getInt(similarityFlagIndex);
        int collectionCount = newsList.getInt(collectionCountIndex);
        // need_reporting is the only numeric column kept as a boxed Integer, so a NULL in the
        // database reaches News as null instead of as a number.
        Integer needReporting;
        if (newsList.isNull(needReportingIndex)) {
          needReporting = null;
        } else {
          needReporting = Integer.valueOf(newsList.getInt(needReportingIndex));
        }
        int pushType = newsList.getInt(pushTypeIndex);
        String eventId;
        if (newsList.isNull(eventIdIndex)) {
          eventId = null;
        } else {
          eventId = newsList.getString(eventIdIndex);
        }
        String recommendType;
        if (newsList.isNull(recommendTypeIndex)) {
          recommendType = null;
        } else {
          recommendType = newsList.getString(recommendTypeIndex);
        }
        String stateName;
        if (newsList.isNull(stateNameIndex)) {
          stateName = null;
        } else {
          stateName = newsList.getString(stateNameIndex);
        }
        String cityName;
        if (newsList.isNull(cityNameIndex)) {
          cityName = null;
        } else {
          cityName = newsList.getString(cityNameIndex);
        }
        String iso;
        if (newsList.isNull(isoIndex)) {
          iso = null;
        } else {
          iso = newsList.getString(isoIndex);
        }
        int isInterest = newsList.getInt(isInterestIndex);
        // is_history is read as text rather than as an int flag, and is passed to News as a
        // String.
        String isHistory;
        if (newsList.isNull(isHistoryIndex)) {
          isHistory = null;
        } else {
          isHistory = newsList.getString(isHistoryIndex);
        }
        // The arguments are positional, and many neighbours share a type (String, int, long).
        // Swapping two of the same type still compiles but puts the values into the wrong fields,
        // so the order must track the News constructor exactly.
        News news = new News(newsId, title, orgImgUrl, imgUrl, content, linkUrl, author, type, newsType, likeCount, publishTime, videoId, mediaId, mediaName, mediaIconUrl, followed, commentCount, isRead, isShown, mediaHomeUrl, contentTotalLength, fullContent, voiceId, pushShown, thumbnailUrl, topicId, duplicateShow, hotWordFlag, shareCount, isLiked, readCount, createTime, updateTime, tags, categoryId, areaKeywords, imageSize, hotComment, isWebView, articleTags, coverList, customInfo, hotTags, categoryTags, pushGroup, commentatorList, lastReadTime, contentType, resId, showFragment, areaList, summary, objType, userContent, electionContent, aiRewriteFlag, newsSourceTitle, dayTime, description, similarityFlag, collectionCount, needReporting, pushType, eventId, recommendType, stateName, cityName, iso, isInterest, isHistory);
        // id and requestId are not constructor parameters. They are set after construction and are
        // the last values written on each entity.
        news.setId(newsList.getLong(idIndex));
        String requestId = null;
        if (!newsList.isNull(requestIdIndex)) {
          requestId = newsList.getString(requestIdIndex);
        }
        news.setRequestId(requestId);
        result.add(news);
      }
      // Items keep the order in which the cursor returned the rows.
      return result;
    } finally {
      // The cursor is closed before the query is released.
      newsList.close();
      this.query.release();
    }
  }
}
