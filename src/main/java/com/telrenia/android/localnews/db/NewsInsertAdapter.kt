/*
 * Writes News entities into the news table through Room's insert path: createQuery supplies one
 * INSERT OR REPLACE statement naming 73 columns, and bind fills its placeholders from one entity
 * at a time. Room compiles the SQL, calls bind for each entity being inserted and then executes
 * the statement. The column list and the bind indexes are the contract shared by the two methods.
 * The single-purpose update and delete statements in this package act on the same table and
 * columns that this insert fills.
 */
package com.telrenia.android.localnews.db

import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import com.telrenia.android.localnews.model.News

/**
 * 新闻插入，追加或替换
 */
class NewsInsertAdapter(
    database: RoomDatabase
) : EntityInsertionAdapter<News>(database) {
    /**
     * On a clash with an existing key or unique value, INSERT OR REPLACE deletes the old row and
     * writes this one, so every column takes the entity's value, including is_read and
     * last_read_time. The 73 column names, the 73 placeholders and the 1-based indexes in bind()
     * must keep the same order, so a new column needs all three at matching positions. The 71st
     * placeholder is wrapped in nullif(?, 0), so an id of 0 is written as NULL.
     */
    override fun createQuery(): String {
        // The columns are named explicitly, so the statement depends only on these names existing
        // in news and not on the order of the table's columns.
        return "INSERT OR REPLACE INTO `news` (`news_id`,`title`,`org_img_url`,`img_url`,`content`,`link_url`,`author`,`type`,`news_type`,`like_count`,`publish_time`,`video_id`,`media_id`,`media_name`,`media_icon_url`,`followed`,`comment_count`,`is_read`,`is_shown`,`media_home_url`,`content_total_length`,`full_content`,`voice_id`,`push_shown`,`thumbnail_url`,`topic_id`,`duplicate_show`,`hot_word_flag`,`share_count`,`is_liked`,`read_count`,`create_time`,`update_time`,`tags`,`category_id`,`area_keywords`,`image_size`,`hot_comment`,`is_web_view`,`article_tags`,`cover_list`,`custom_info`,`hot_tags`,`category_tags`,`push_group`,`commentator_list`,`last_read_time`,`content_type`,`res_id`,`show_fragment`,`area_list`,`summary`,`obj_type`,`user_content`,`election_content`,`ai_rewrite_flag`,`news_source_title`,`day_time`,`description`,`similarity_flag`,`collection_count`,`need_reporting`,`push_type`,`event_id`,`recommend_type`,`state_name`,`city_name`,`iso`,`is_interest`,`is_history`,`id`,`requestId`,`cannot_share_status`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?,?)"
    }

    /**
     * Every one of the 73 positions is set on each call. A nullable text field gets bindNull when
     * it is absent and bindString otherwise. Numeric fields go through toLong because the SQLite
     * integer bind takes a Long.
     */
    override fun bind(statement: SupportSQLiteStatement, entity: News) {
        // newsId is the value that the single-row statements in this package match with WHERE
        // news_id = ?, so the id written here is what later read marks, count updates and content
        // updates target.
        statement.bindLong(1, entity.newsId.toLong())
        // Positions 2 to 9 are the text columns from title to news_type, and each is written as
        // SQL NULL when its field is null.
        if (entity.title == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, entity.title)
        }
        if (entity.orgImgUrl == null) {
            statement.bindNull(3)
        } else {
            statement.bindString(3, entity.orgImgUrl)
        }
        if (entity.imgUrl == null) {
            statement.bindNull(4)
        } else {
            statement.bindString(4, entity.imgUrl)
        }
        if (entity.content == null) {
            statement.bindNull(5)
        } else {
            statement.bindString(5, entity.content)
        }
        if (entity.linkUrl == null) {
            statement.bindNull(6)
        } else {
            statement.bindString(6, entity.linkUrl)
        }
        if (entity.author == null) {
            statement.bindNull(7)
        } else {
            statement.bindString(7, entity.author)
        }
        if (entity.type == null) {
            statement.bindNull(8)
        } else {
            statement.bindString(8, entity.type)
        }
        if (entity.newsType == null) {
            statement.bindNull(9)
        } else {
            statement.bindString(9, entity.newsType)
        }
        // like_count is also rewritten in place by UpdateLikeCountQuery and
        // UpdateInteractionCountsQuery. An insert of the same row overwrites whatever those
        // updates stored.
        statement.bindLong(10, entity.likeCount.toLong())
        statement.bindLong(11, entity.publishTime.toLong())
        if (entity.videoId == null) {
            statement.bindNull(12)
        } else {
            statement.bindString(12, entity.videoId)
        }
        // mediaId fills media_id, the column that UpdateFollowedQuery and UpdateMediaInfoQuery
        // match on to change every row from one source at once; for example, two rows with
        // media_id 7 both change.
        statement.bindLong(13, entity.mediaId.toLong())
        if (entity.mediaName == null) {
            statement.bindNull(14)
        } else {
            statement.bindString(14, entity.mediaName)
        }
        if (entity.mediaIconUrl == null) {
            statement.bindNull(15)
        } else {
            statement.bindString(15, entity.mediaIconUrl)
        }
        // followed, comment_count, is_read and is_shown are integer flags and counters. is_read at
        // position 18 is the column that MarkNewsReadQuery sets to 1 and that the clear queries
        // reset to 0.
        statement.bindLong(16, entity.followed.toLong())
        statement.bindLong(17, entity.commentCount.toLong())
        statement.bindLong(18, entity.isRead.toLong())
        statement.bindLong(19, entity.isShown.toLong())
        if (entity.mediaHomeUrl == null) {
            statement.bindNull(20)
        } else {
            statement.bindString(20, entity.mediaHomeUrl)
        }
        statement.bindLong(21, entity.contentLength.toLong())
        if (entity.fullContent == null) {
            statement.bindNull(22)
        } else {
            statement.bindString(22, entity.fullContent)
        }
        if (entity.voiceId == null) {
            statement.bindNull(23)
        } else {
            statement.bindString(23, entity.voiceId)
        }
        // push_shown is the column that MarkPushShownQuery sets to 1 and ClearPushShownQuery sets
        // to 0, and the entity's own value replaces it on insert.
        statement.bindLong(24, entity.pushShown.toLong())
        if (entity.thumbnailUrl == null) {
            statement.bindNull(25)
        } else {
            statement.bindString(25, entity.thumbnailUrl)
        }
        if (entity.topicId == null) {
            statement.bindNull(26)
        } else {
            statement.bindString(26, entity.topicId)
        }
        statement.bindLong(27, entity.duplicateShow.toLong())
        statement.bindLong(28, entity.hotWordFlag.toLong())
        statement.bindLong(29, entity.shareCount.toLong())
        statement.bindLong(30, entity.isLiked.toLong())
        statement.bindLong(31, entity.readCount.toLong())
        // create_time and update_time are bound as plain integers, so whatever unit the entity
        // uses is stored unchanged.
        statement.bindLong(32, entity.createTime.toLong())
        statement.bindLong(33, entity.updateTime.toLong())
        if (entity.tags == null) {
            statement.bindNull(34)
        } else {
            statement.bindString(34, entity.tags)
        }
        statement.bindLong(35, entity.categoryId.toLong())
        if (entity.areaKeywords == null) {
            statement.bindNull(36)
        } else {
            statement.bindString(36, entity.areaKeywords)
        }
        if (entity.imageSize == null) {
            statement.bindNull(37)
        } else {
            statement.bindString(37, entity.imageSize)
        }
        // Fields with Json in their names, such as hotCommentJson here and coverListJson below,
        // are already strings. The adapter stores their text as given and does no encoding of its
        // own.
        if (entity.hotCommentJson == null) {
            statement.bindNull(38)
        } else {
            statement.bindString(38, entity.hotCommentJson)
        }
        statement.bindLong(39, entity.isWebView.toLong())
        if (entity.articleTag == null) {
            statement.bindNull(40)
        } else {
            statement.bindString(40, entity.articleTag)
        }
        if (entity.coverListJson == null) {
            statement.bindNull(41)
        } else {
            statement.bindString(41, entity.coverListJson)
        }
        if (entity.customInfoJson == null) {
            statement.bindNull(42)
        } else {
            statement.bindString(42, entity.customInfoJson)
        }
        if (entity.hotTags == null) {
            statement.bindNull(43)
        } else {
            statement.bindString(43, entity.hotTags)
        }
        if (entity.categoryTags == null) {
            statement.bindNull(44)
        } else {
            statement.bindString(44, entity.categoryTags)
        }
        statement.bindLong(45, entity.pushGroup.toLong())
        if (entity.commentatorListJson == null) {
            statement.bindNull(46)
        } else {
            statement.bindString(46, entity.commentatorListJson)
        }
        // last_read_time at position 47 is also set on its own by UpdateLastReadTimeQuery.
        statement.bindLong(47, entity.lastReadTime.toLong())
        statement.bindLong(48, entity.showContentType.toLong())
        statement.bindLong(49, entity.resId.toLong())
        statement.bindLong(50, entity.showFragment.toLong())
        if (entity.areaListJson == null) {
            statement.bindNull(51)
        } else {
            statement.bindString(51, entity.areaListJson)
        }
        if (entity.summary == null) {
            statement.bindNull(52)
        } else {
            statement.bindString(52, entity.summary)
        }
        // obj_type at position 53 decides which rows are reset to unread: ClearReadByObjTypeQuery
        // resets those with value 3, and UpdateReadClearNonObjType3Query resets those with any
        // other non-NULL value.
        statement.bindLong(53, entity.objType.toLong())
        if (entity.userContentJson == null) {
            statement.bindNull(54)
        } else {
            statement.bindString(54, entity.userContentJson)
        }
        if (entity.electionContentJson == null) {
            statement.bindNull(55)
        } else {
            statement.bindString(55, entity.electionContentJson)
        }
        statement.bindLong(56, entity.aiNewsFlag.toLong())
        if (entity.newsSourceTitle == null) {
            statement.bindNull(57)
        } else {
            statement.bindString(57, entity.newsSourceTitle)
        }
        statement.bindLong(58, entity.dayTime.toLong())
        if (entity.description == null) {
            statement.bindNull(59)
        } else {
            statement.bindString(59, entity.description)
        }
        statement.bindLong(60, entity.similarityFlag.toLong())
        statement.bindLong(61, entity.collectionCount.toLong())
        // needReporting is the only nullable numeric field here, so the column can receive NULL as
        // well as a number.
        if (entity.needReporting == null) {
            statement.bindNull(62)
        } else {
            statement.bindLong(62, entity.needReporting!!.toLong())
        }
        statement.bindLong(63, entity.pushType.toLong())
        if (entity.eventId == null) {
            statement.bindNull(64)
        } else {
            statement.bindString(64, entity.eventId)
        }
        if (entity.recommendType == null) {
            statement.bindNull(65)
        } else {
            statement.bindString(65, entity.recommendType)
        }
        if (entity.stateName == null) {
            statement.bindNull(66)
        } else {
            statement.bindString(66, entity.stateName)
        }
        if (entity.cityName == null) {
            statement.bindNull(67)
        } else {
            statement.bindString(67, entity.cityName)
        }
        if (entity.iso == null) {
            statement.bindNull(68)
        } else {
            statement.bindString(68, entity.iso)
        }
        statement.bindLong(69, entity.isInterest.toLong())
        // isHistory is nullable and is bound as text, unlike the integer flags around it.
        // DeleteHistoryNewsQuery removes rows by this column.
        if (entity.isHistory == null) {
            statement.bindNull(70)
        } else {
            statement.bindString(70, entity.isHistory)
        }
        // This value goes to the nullif placeholder, so for example an id of 12 is stored as 12.
        statement.bindLong(71, entity.id.toLong())
        // Position 72 is requestId; 73, the last placeholder, is cannot_share_status, the final column.
        if (entity.requestId == null) {
            statement.bindNull(72)
        } else {
            statement.bindString(72, entity.requestId)
        }
        // With position 73 bound, Room executes the statement, and the same compiled statement is
        // reused for the next entity in the batch.
        statement.bindLong(73, entity.cannotShareStatus.toLong())
    }
}
