/*
 * Turns the rows of a prepared Room query into a list of News objects when called, reading them
 * from the db of the given NewsDaoImpl. call resolves the index of every expected column once,
 * then walks the cursor. For each row it reads every value into a local, builds a News from
 * seventy of them, and sets id, requestId and cannot_share_status afterwards through setters. The
 * cursor is closed and the query released in a finally block, so call should run only once per
 * loader.
 */
package app.news.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.telrenia.android.localnews.db.NewsDaoImpl;

import java.util.concurrent.Callable;

/**
 * As a Callable, the loader does all of its reading inside call; constructing one touches neither
 * the cursor nor the database.
 */
public final class NewsCursorLoader implements Callable<java.util.List<com.telrenia.android.localnews.model.News>> {
  /**
   * Only its db field is used, as the database the query runs against.
   */
  public final NewsDaoImpl database;

  /**
   * Arguments must already be bound; the loader binds nothing and releases this query when call
   * finishes, even on failure.
   */
  public final RoomSQLiteQuery query;

  public NewsCursorLoader(NewsDaoImpl database, RoomSQLiteQuery query) {
    this.database = database;
    this.query = query;
  }

  @Override
  public java.util.List<com.telrenia.android.localnews.model.News> call() throws Exception {
    // No cancellation signal is passed, so this read cannot be aborted through one once it has
    // started.
    final Cursor _cursor = DBUtil.query(database.db, query, false, null);
    try {
      // Each name must appear in the query's result, because getColumnIndexOrThrow throws
      // IllegalArgumentException for a missing one; a query that selects only some of these
      // columns therefore fails here, before any row is read.
      final int _cursorIndexOfNewsId = CursorUtil.getColumnIndexOrThrow(_cursor, "news_id");
      // The seventy-three lookups only need distinct names, not a particular order; the positions
      // they return depend on how the query lists its columns.
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfOrgImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "org_img_url");
      final int _cursorIndexOfImgUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "img_url");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfLinkUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "link_url");
      final int _cursorIndexOfAuthor = CursorUtil.getColumnIndexOrThrow(_cursor, "author");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfNewsType = CursorUtil.getColumnIndexOrThrow(_cursor, "news_type");
      final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "like_count");
      final int _cursorIndexOfPublishTime = CursorUtil.getColumnIndexOrThrow(_cursor, "publish_time");
      final int _cursorIndexOfVideoId = CursorUtil.getColumnIndexOrThrow(_cursor, "video_id");
      final int _cursorIndexOfMediaId = CursorUtil.getColumnIndexOrThrow(_cursor, "media_id");
      final int _cursorIndexOfMediaName = CursorUtil.getColumnIndexOrThrow(_cursor, "media_name");
      final int _cursorIndexOfMediaIconUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_icon_url");
      final int _cursorIndexOfFollowed = CursorUtil.getColumnIndexOrThrow(_cursor, "followed");
      final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "comment_count");
      final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "is_read");
      final int _cursorIndexOfIsShown = CursorUtil.getColumnIndexOrThrow(_cursor, "is_shown");
      final int _cursorIndexOfMediaHomeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "media_home_url");
      final int _cursorIndexOfContentTotalLength = CursorUtil.getColumnIndexOrThrow(_cursor, "content_total_length");
      final int _cursorIndexOfFullContent = CursorUtil.getColumnIndexOrThrow(_cursor, "full_content");
      final int _cursorIndexOfVoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "voice_id");
      final int _cursorIndexOfPushShown = CursorUtil.getColumnIndexOrThrow(_cursor, "push_shown");
      final int _cursorIndexOfThumbnailUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnail_url");
      final int _cursorIndexOfTopicId = CursorUtil.getColumnIndexOrThrow(_cursor, "topic_id");
      final int _cursorIndexOfDuplicateShow = CursorUtil.getColumnIndexOrThrow(_cursor, "duplicate_show");
      final int _cursorIndexOfHotWordFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "hot_word_flag");
      final int _cursorIndexOfShareCount = CursorUtil.getColumnIndexOrThrow(_cursor, "share_count");
      final int _cursorIndexOfIsLiked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_liked");
      final int _cursorIndexOfReadCount = CursorUtil.getColumnIndexOrThrow(_cursor, "read_count");
      final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
      final int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
      final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
      final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
      final int _cursorIndexOfAreaKeywords = CursorUtil.getColumnIndexOrThrow(_cursor, "area_keywords");
      final int _cursorIndexOfImageSize = CursorUtil.getColumnIndexOrThrow(_cursor, "image_size");
      final int _cursorIndexOfHotComment = CursorUtil.getColumnIndexOrThrow(_cursor, "hot_comment");
      final int _cursorIndexOfIsWebView = CursorUtil.getColumnIndexOrThrow(_cursor, "is_web_view");
      final int _cursorIndexOfArticleTags = CursorUtil.getColumnIndexOrThrow(_cursor, "article_tags");
      final int _cursorIndexOfCoverList = CursorUtil.getColumnIndexOrThrow(_cursor, "cover_list");
      final int _cursorIndexOfCustomInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "custom_info");
      final int _cursorIndexOfHotTags = CursorUtil.getColumnIndexOrThrow(_cursor, "hot_tags");
      final int _cursorIndexOfCategoryTags = CursorUtil.getColumnIndexOrThrow(_cursor, "category_tags");
      final int _cursorIndexOfPushGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "push_group");
      final int _cursorIndexOfCommentatorList = CursorUtil.getColumnIndexOrThrow(_cursor, "commentator_list");
      final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_read_time");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "content_type");
      final int _cursorIndexOfResId = CursorUtil.getColumnIndexOrThrow(_cursor, "res_id");
      final int _cursorIndexOfShowFragment = CursorUtil.getColumnIndexOrThrow(_cursor, "show_fragment");
      final int _cursorIndexOfAreaList = CursorUtil.getColumnIndexOrThrow(_cursor, "area_list");
      final int _cursorIndexOfSummary = CursorUtil.getColumnIndexOrThrow(_cursor, "summary");
      final int _cursorIndexOfObjType = CursorUtil.getColumnIndexOrThrow(_cursor, "obj_type");
      final int _cursorIndexOfUserContent = CursorUtil.getColumnIndexOrThrow(_cursor, "user_content");
      final int _cursorIndexOfElectionContent = CursorUtil.getColumnIndexOrThrow(_cursor, "election_content");
      final int _cursorIndexOfAiRewriteFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "ai_rewrite_flag");
      final int _cursorIndexOfNewsSourceTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "news_source_title");
      final int _cursorIndexOfDayTime = CursorUtil.getColumnIndexOrThrow(_cursor, "day_time");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
      final int _cursorIndexOfSimilarityFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "similarity_flag");
      // Both of these columns are among those the 9 to 10 migration adds to the news table.
      final int _cursorIndexOfCollectionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_count");
      final int _cursorIndexOfNeedReporting = CursorUtil.getColumnIndexOrThrow(_cursor, "need_reporting");
      final int _cursorIndexOfPushType = CursorUtil.getColumnIndexOrThrow(_cursor, "push_type");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
      final int _cursorIndexOfRecommendType = CursorUtil.getColumnIndexOrThrow(_cursor, "recommend_type");
      final int _cursorIndexOfStateName = CursorUtil.getColumnIndexOrThrow(_cursor, "state_name");
      final int _cursorIndexOfCityName = CursorUtil.getColumnIndexOrThrow(_cursor, "city_name");
      final int _cursorIndexOfIso = CursorUtil.getColumnIndexOrThrow(_cursor, "iso");
      final int _cursorIndexOfIsInterest = CursorUtil.getColumnIndexOrThrow(_cursor, "is_interest");
      final int _cursorIndexOfIsHistory = CursorUtil.getColumnIndexOrThrow(_cursor, "is_history");
      // id, requestId and cannot_share_status are looked up with the rest but are applied through
      // setters after the constructor, not passed to it.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      // Unlike the other names, requestId is camel case, so the column must carry exactly that
      // spelling.
      final int _cursorIndexOfRequestId = CursorUtil.getColumnIndexOrThrow(_cursor, "requestId");
      final int _cursorIndexOfCannotShareStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "cannot_share_status");
      // getCount presizes the list to the number of rows; an empty result yields an empty list,
      // never null.
      final java.util.List<com.telrenia.android.localnews.model.News> _result = new java.util.ArrayList<com.telrenia.android.localnews.model.News>(_cursor.getCount());
      // The cursor starts before its first row, so moveToNext visits each row once and returns
      // false after the last.
      while(_cursor.moveToNext()) {
        final com.telrenia.android.localnews.model.News _item;
        final long _tmpNewsId;
        // news_id is read as a primitive long without a NULL check, as are all the counts, flags
        // and times below; only the text columns and need_reporting are checked for NULL first.
        _tmpNewsId = _cursor.getLong(_cursorIndexOfNewsId);
        final String _tmpTitle;
        // Each text column maps SQL NULL to a Java null and any other value to its string, so a
        // missing value reaches News as null rather than as text.
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        }
        final String _tmpOrgImgUrl;
        if (_cursor.isNull(_cursorIndexOfOrgImgUrl)) {
          _tmpOrgImgUrl = null;
        } else {
          _tmpOrgImgUrl = _cursor.getString(_cursorIndexOfOrgImgUrl);
        }
        final String _tmpImgUrl;
        if (_cursor.isNull(_cursorIndexOfImgUrl)) {
          _tmpImgUrl = null;
        } else {
          _tmpImgUrl = _cursor.getString(_cursorIndexOfImgUrl);
        }
        final String _tmpContent;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmpContent = null;
        } else {
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
        }
        final String _tmpLinkUrl;
        if (_cursor.isNull(_cursorIndexOfLinkUrl)) {
          _tmpLinkUrl = null;
        } else {
          _tmpLinkUrl = _cursor.getString(_cursorIndexOfLinkUrl);
        }
        final String _tmpAuthor;
        if (_cursor.isNull(_cursorIndexOfAuthor)) {
          _tmpAuthor = null;
        } else {
          _tmpAuthor = _cursor.getString(_cursorIndexOfAuthor);
        }
        // type and news_type are read as text, unlike content_type and obj_type further down,
        // which are read as int.
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final String _tmpNewsType;
        if (_cursor.isNull(_cursorIndexOfNewsType)) {
          _tmpNewsType = null;
        } else {
          _tmpNewsType = _cursor.getString(_cursorIndexOfNewsType);
        }
        final int _tmpLikeCount;
        // Counts and flags such as like_count are read with getInt, while publish_time and the
        // other time columns use getLong.
        _tmpLikeCount = _cursor.getInt(_cursorIndexOfLikeCount);
        final long _tmpPublishTime;
        _tmpPublishTime = _cursor.getLong(_cursorIndexOfPublishTime);
        final String _tmpVideoId;
        if (_cursor.isNull(_cursorIndexOfVideoId)) {
          _tmpVideoId = null;
        } else {
          _tmpVideoId = _cursor.getString(_cursorIndexOfVideoId);
        }
        final int _tmpMediaId;
        _tmpMediaId = _cursor.getInt(_cursorIndexOfMediaId);
        final String _tmpMediaName;
        if (_cursor.isNull(_cursorIndexOfMediaName)) {
          _tmpMediaName = null;
        } else {
          _tmpMediaName = _cursor.getString(_cursorIndexOfMediaName);
        }
        final String _tmpMediaIconUrl;
        if (_cursor.isNull(_cursorIndexOfMediaIconUrl)) {
          _tmpMediaIconUrl = null;
        } else {
          _tmpMediaIconUrl = _cursor.getString(_cursorIndexOfMediaIconUrl);
        }
        final int _tmpFollowed;
        _tmpFollowed = _cursor.getInt(_cursorIndexOfFollowed);
        final int _tmpCommentCount;
        _tmpCommentCount = _cursor.getInt(_cursorIndexOfCommentCount);
        final int _tmpIsRead;
        _tmpIsRead = _cursor.getInt(_cursorIndexOfIsRead);
        final int _tmpIsShown;
        _tmpIsShown = _cursor.getInt(_cursorIndexOfIsShown);
        final String _tmpMediaHomeUrl;
        if (_cursor.isNull(_cursorIndexOfMediaHomeUrl)) {
          _tmpMediaHomeUrl = null;
        } else {
          _tmpMediaHomeUrl = _cursor.getString(_cursorIndexOfMediaHomeUrl);
        }
        final int _tmpContentTotalLength;
        _tmpContentTotalLength = _cursor.getInt(_cursorIndexOfContentTotalLength);
        final String _tmpFullContent;
        if (_cursor.isNull(_cursorIndexOfFullContent)) {
          _tmpFullContent = null;
        } else {
          _tmpFullContent = _cursor.getString(_cursorIndexOfFullContent);
        }
        final String _tmpVoiceId;
        if (_cursor.isNull(_cursorIndexOfVoiceId)) {
          _tmpVoiceId = null;
        } else {
          _tmpVoiceId = _cursor.getString(_cursorIndexOfVoiceId);
        }
        final int _tmpPushShown;
        _tmpPushShown = _cursor.getInt(_cursorIndexOfPushShown);
        final String _tmpThumbnailUrl;
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null;
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl);
        }
        final String _tmpTopicId;
        if (_cursor.isNull(_cursorIndexOfTopicId)) {
          _tmpTopicId = null;
        } else {
          _tmpTopicId = _cursor.getString(_cursorIndexOfTopicId);
        }
        final int _tmpDuplicateShow;
        _tmpDuplicateShow = _cursor.getInt(_cursorIndexOfDuplicateShow);
        final int _tmpHotWordFlag;
        _tmpHotWordFlag = _cursor.getInt(_cursorIndexOfHotWordFlag);
        final int _tmpShareCount;
        _tmpShareCount = _cursor.getInt(_cursorIndexOfShareCount);
        final int _tmpIsLiked;
        _tmpIsLiked = _cursor.getInt(_cursorIndexOfIsLiked);
        final int _tmpReadCount;
        _tmpReadCount = _cursor.getInt(_cursorIndexOfReadCount);
        final long _tmpCreateTime;
        // create_time and update_time, like publish_time, last_read_time and day_time, are read as
        // long.
        _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
        final long _tmpUpdateTime;
        _tmpUpdateTime = _cursor.getLong(_cursorIndexOfUpdateTime);
        final String _tmpTags;
        if (_cursor.isNull(_cursorIndexOfTags)) {
          _tmpTags = null;
        } else {
          _tmpTags = _cursor.getString(_cursorIndexOfTags);
        }
        final int _tmpCategoryId;
        _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
        final String _tmpAreaKeywords;
        if (_cursor.isNull(_cursorIndexOfAreaKeywords)) {
          _tmpAreaKeywords = null;
        } else {
          _tmpAreaKeywords = _cursor.getString(_cursorIndexOfAreaKeywords);
        }
        final String _tmpImageSize;
        if (_cursor.isNull(_cursorIndexOfImageSize)) {
          _tmpImageSize = null;
        } else {
          _tmpImageSize = _cursor.getString(_cursorIndexOfImageSize);
        }
        final String _tmpHotComment;
        if (_cursor.isNull(_cursorIndexOfHotComment)) {
          _tmpHotComment = null;
        } else {
          _tmpHotComment = _cursor.getString(_cursorIndexOfHotComment);
        }
        final int _tmpIsWebView;
        _tmpIsWebView = _cursor.getInt(_cursorIndexOfIsWebView);
        final String _tmpArticleTags;
        if (_cursor.isNull(_cursorIndexOfArticleTags)) {
          _tmpArticleTags = null;
        } else {
          _tmpArticleTags = _cursor.getString(_cursorIndexOfArticleTags);
        }
        final String _tmpCoverList;
        if (_cursor.isNull(_cursorIndexOfCoverList)) {
          _tmpCoverList = null;
        } else {
          _tmpCoverList = _cursor.getString(_cursorIndexOfCoverList);
        }
        final String _tmpCustomInfo;
        if (_cursor.isNull(_cursorIndexOfCustomInfo)) {
          _tmpCustomInfo = null;
        } else {
          _tmpCustomInfo = _cursor.getString(_cursorIndexOfCustomInfo);
        }
        final String _tmpHotTags;
        if (_cursor.isNull(_cursorIndexOfHotTags)) {
          _tmpHotTags = null;
        } else {
          _tmpHotTags = _cursor.getString(_cursorIndexOfHotTags);
        }
        final String _tmpCategoryTags;
        if (_cursor.isNull(_cursorIndexOfCategoryTags)) {
          _tmpCategoryTags = null;
        } else {
          _tmpCategoryTags = _cursor.getString(_cursorIndexOfCategoryTags);
        }
        final int _tmpPushGroup;
        _tmpPushGroup = _cursor.getInt(_cursorIndexOfPushGroup);
        final String _tmpCommentatorList;
        if (_cursor.isNull(_cursorIndexOfCommentatorList)) {
          _tmpCommentatorList = null;
        } else {
          _tmpCommentatorList = _cursor.getString(_cursorIndexOfCommentatorList);
        }
        final long _tmpLastReadTime;
        _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
        // content_type, res_id and show_fragment are read as int and passed to the constructor in
        // that order, right after last_read_time.
        final int _tmpContentType;
        _tmpContentType = _cursor.getInt(_cursorIndexOfContentType);
        final int _tmpResId;
        _tmpResId = _cursor.getInt(_cursorIndexOfResId);
        final int _tmpShowFragment;
        _tmpShowFragment = _cursor.getInt(_cursorIndexOfShowFragment);
        final String _tmpAreaList;
        if (_cursor.isNull(_cursorIndexOfAreaList)) {
          _tmpAreaList = null;
        } else {
          _tmpAreaList = _cursor.getString(_cursorIndexOfAreaList);
        }
        final String _tmpSummary;
        if (_cursor.isNull(_cursorIndexOfSummary)) {
          _tmpSummary = null;
        } else {
          _tmpSummary = _cursor.getString(_cursorIndexOfSummary);
        }
        final int _tmpObjType;
        _tmpObjType = _cursor.getInt(_cursorIndexOfObjType);
        final String _tmpUserContent;
        if (_cursor.isNull(_cursorIndexOfUserContent)) {
          _tmpUserContent = null;
        } else {
          _tmpUserContent = _cursor.getString(_cursorIndexOfUserContent);
        }
        final String _tmpElectionContent;
        if (_cursor.isNull(_cursorIndexOfElectionContent)) {
          _tmpElectionContent = null;
        } else {
          _tmpElectionContent = _cursor.getString(_cursorIndexOfElectionContent);
        }
        final int _tmpAiRewriteFlag;
        _tmpAiRewriteFlag = _cursor.getInt(_cursorIndexOfAiRewriteFlag);
        final String _tmpNewsSourceTitle;
        if (_cursor.isNull(_cursorIndexOfNewsSourceTitle)) {
          _tmpNewsSourceTitle = null;
        } else {
          _tmpNewsSourceTitle = _cursor.getString(_cursorIndexOfNewsSourceTitle);
        }
        final long _tmpDayTime;
        _tmpDayTime = _cursor.getLong(_cursorIndexOfDayTime);
        final String _tmpDescription;
        if (_cursor.isNull(_cursorIndexOfDescription)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
        }
        final int _tmpSimilarityFlag;
        _tmpSimilarityFlag = _cursor.getInt(_cursorIndexOfSimilarityFlag);
        final int _tmpCollectionCount;
        _tmpCollectionCount = _cursor.getInt(_cursorIndexOfCollectionCount);
        // need_reporting is the one numeric column read into a boxed Integer behind a NULL check,
        // matching the migration that adds it as a nullable INTEGER with default 0; a NULL here
        // reaches News as null.
        final Integer _tmpNeedReporting;
        if (_cursor.isNull(_cursorIndexOfNeedReporting)) {
          _tmpNeedReporting = null;
        } else {
          _tmpNeedReporting = _cursor.getInt(_cursorIndexOfNeedReporting);
        }
        final int _tmpPushType;
        _tmpPushType = _cursor.getInt(_cursorIndexOfPushType);
        final String _tmpEventId;
        if (_cursor.isNull(_cursorIndexOfEventId)) {
          _tmpEventId = null;
        } else {
          _tmpEventId = _cursor.getString(_cursorIndexOfEventId);
        }
        final String _tmpRecommendType;
        if (_cursor.isNull(_cursorIndexOfRecommendType)) {
          _tmpRecommendType = null;
        } else {
          _tmpRecommendType = _cursor.getString(_cursorIndexOfRecommendType);
        }
        final String _tmpStateName;
        if (_cursor.isNull(_cursorIndexOfStateName)) {
          _tmpStateName = null;
        } else {
          _tmpStateName = _cursor.getString(_cursorIndexOfStateName);
        }
        final String _tmpCityName;
        if (_cursor.isNull(_cursorIndexOfCityName)) {
          _tmpCityName = null;
        } else {
          _tmpCityName = _cursor.getString(_cursorIndexOfCityName);
        }
        final String _tmpIso;
        if (_cursor.isNull(_cursorIndexOfIso)) {
          _tmpIso = null;
        } else {
          _tmpIso = _cursor.getString(_cursorIndexOfIso);
        }
        final int _tmpIsInterest;
        _tmpIsInterest = _cursor.getInt(_cursorIndexOfIsInterest);
        // is_history is read as text, not as a number like is_read and is_interest, so News
        // receives it as a String.
        final String _tmpIsHistory;
        if (_cursor.isNull(_cursorIndexOfIsHistory)) {
          _tmpIsHistory = null;
        } else {
          _tmpIsHistory = _cursor.getString(_cursorIndexOfIsHistory);
        }
        // Arguments are positional and must follow the News constructor's parameter order exactly;
        // because many neighbouring arguments share a type, swapping two String or int arguments
        // would still compile but would put values into the wrong fields.
        _item = new com.telrenia.android.localnews.model.News(_tmpNewsId,_tmpTitle,_tmpOrgImgUrl,_tmpImgUrl,_tmpContent,_tmpLinkUrl,_tmpAuthor,_tmpType,_tmpNewsType,_tmpLikeCount,_tmpPublishTime,_tmpVideoId,_tmpMediaId,_tmpMediaName,_tmpMediaIconUrl,_tmpFollowed,_tmpCommentCount,_tmpIsRead,_tmpIsShown,_tmpMediaHomeUrl,_tmpContentTotalLength,_tmpFullContent,_tmpVoiceId,_tmpPushShown,_tmpThumbnailUrl,_tmpTopicId,_tmpDuplicateShow,_tmpHotWordFlag,_tmpShareCount,_tmpIsLiked,_tmpReadCount,_tmpCreateTime,_tmpUpdateTime,_tmpTags,_tmpCategoryId,_tmpAreaKeywords,_tmpImageSize,_tmpHotComment,_tmpIsWebView,_tmpArticleTags,_tmpCoverList,_tmpCustomInfo,_tmpHotTags,_tmpCategoryTags,_tmpPushGroup,_tmpCommentatorList,_tmpLastReadTime,_tmpContentType,_tmpResId,_tmpShowFragment,_tmpAreaList,_tmpSummary,_tmpObjType,_tmpUserContent,_tmpElectionContent,_tmpAiRewriteFlag,_tmpNewsSourceTitle,_tmpDayTime,_tmpDescription,_tmpSimilarityFlag,_tmpCollectionCount,_tmpNeedReporting,_tmpPushType,_tmpEventId,_tmpRecommendType,_tmpStateName,_tmpCityName,_tmpIso,_tmpIsInterest,_tmpIsHistory);
        final long _tmpId;
        // id comes from the row and is applied after construction, since it is not among the
        // constructor arguments.
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpId);
        // requestId follows the same NULL-to-null rule as the other text columns before it reaches
        // its setter.
        final String _tmpRequestId;
        if (_cursor.isNull(_cursorIndexOfRequestId)) {
          _tmpRequestId = null;
        } else {
          _tmpRequestId = _cursor.getString(_cursorIndexOfRequestId);
        }
        _item.setRequestId(_tmpRequestId);
        // cannot_share_status goes straight from getInt into the setter, with no local and no NULL
        // check.
        _item.setCannotShareStatus(_cursor.getInt(_cursorIndexOfCannotShareStatus));
        _result.add(_item);
      }
      // The list keeps rows in cursor order, which the query's own ordering decides.
      return _result;
    } finally {
      // Runs on success and on any exception from the column lookups or reads, so the cursor never
      // stays open and the pooled query is handed back.
      _cursor.close();
      // After release, Room may reuse the query object for another statement, so neither this
      // loader nor its caller should touch it again.
      query.release();
    }
  }
}
