package com.telrenia.android.localnews.model;

import android.content.Context;
import android.graphics.Point;

import androidx.core.text.HtmlCompat;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telrenia.android.localnews.network.rsp.AreaKeyWord;
import com.telrenia.android.localnews.network.rsp.comment.Comment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.feed.ListTag;
import app.news.util.NewsTextUtilsKtKt;

/**
 * A news item, a user post or an election discussion, as the backend sends it and as the news table
 * stores it. The nested objects (hot comment, custom info, covers, commentators, areas, post and
 * discussion content) come from the backend as objects and are kept in the table as JSON text.
 * Written in Java because its Kotlin callers use both the getter and the property form of its
 * members.
 */
@Entity(tableName = "news")
public class News {
    private static final Gson GSON = new Gson();
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]+src\\s*=\\s*['\"]([^'\"]+)['\"]", Pattern.CASE_INSENSITIVE);
    private static final Pattern HTML_TAG = Pattern.compile("<(p|div|br|img|span|a|h[1-6]|ul|ol|li|figure|table)\\b[^>]*>", Pattern.CASE_INSENSITIVE);

    @ColumnInfo(name = "news_id")
    private long newsId;
    @ColumnInfo(name = "title", defaultValue = "")
    private String title = "";
    @ColumnInfo(name = "org_img_url", defaultValue = "")
    private String orgImgUrl = "";
    @ColumnInfo(name = "img_url", defaultValue = "")
    private String imgUrl = "";
    @ColumnInfo(name = "content", defaultValue = "")
    private String content = "";
    @ColumnInfo(name = "link_url", defaultValue = "")
    private String linkUrl = "";
    @ColumnInfo(name = "author", defaultValue = "")
    private String author = "";
    @ColumnInfo(name = "type", defaultValue = "local")
    private String type = "local";
    @ColumnInfo(name = "news_type", defaultValue = "image")
    private String newsType = "image";
    @ColumnInfo(name = "like_count", defaultValue = "0")
    private int likeCount;
    @ColumnInfo(name = "publish_time")
    private long publishTime;
    @ColumnInfo(name = "video_id", defaultValue = "")
    private String videoId = "";
    @ColumnInfo(name = "media_id")
    private int mediaId;
    @ColumnInfo(name = "media_name", defaultValue = "")
    private String mediaName = "";
    @ColumnInfo(name = "media_icon_url", defaultValue = "")
    private String mediaIconUrl = "";
    @ColumnInfo(name = "followed", defaultValue = "0")
    private int followed;
    @ColumnInfo(name = "comment_count", defaultValue = "0")
    private int commentCount;
    @ColumnInfo(name = "is_read", defaultValue = "0")
    private int isRead;
    @ColumnInfo(name = "is_shown", defaultValue = "0")
    private int isShown;
    @ColumnInfo(name = "media_home_url", defaultValue = "")
    private String mediaHomeUrl = "";
    @ColumnInfo(name = "content_total_length", defaultValue = "0")
    private int contentLength;
    @ColumnInfo(name = "full_content", defaultValue = "")
    private String fullContent = "";
    @ColumnInfo(name = "voice_id", defaultValue = "")
    private String voiceId = "";
    @ColumnInfo(name = "push_shown", defaultValue = "0")
    private int pushShown;
    @ColumnInfo(name = "thumbnail_url", defaultValue = "")
    private String thumbnailUrl = "";
    @ColumnInfo(name = "topic_id", defaultValue = "")
    private String topicId = "";
    @ColumnInfo(name = "duplicate_show", defaultValue = "0")
    private int duplicateShow;
    @ColumnInfo(name = "hot_word_flag", defaultValue = "0")
    private int hotWordFlag;
    @ColumnInfo(name = "share_count", defaultValue = "0")
    private int shareCount;
    @ColumnInfo(name = "is_liked", defaultValue = "0")
    private int isLiked;
    @ColumnInfo(name = "read_count", defaultValue = "0")
    private int readCount;
    @ColumnInfo(name = "create_time", defaultValue = "0")
    private long createTime;
    @ColumnInfo(name = "update_time", defaultValue = "0")
    private long updateTime;
    @ColumnInfo(name = "tags", defaultValue = "")
    private String tags = "";
    @ColumnInfo(name = "category_id", defaultValue = "0")
    private int categoryId;
    @ColumnInfo(name = "area_keywords", defaultValue = "")
    private String areaKeywords = "";
    @ColumnInfo(name = "image_size", defaultValue = "")
    private String imageSize = "";
    @ColumnInfo(name = "hot_comment", defaultValue = "")
    private String hotCommentJson = "";
    @ColumnInfo(name = "is_web_view", defaultValue = "0")
    private int isWebView;
    @ColumnInfo(name = "article_tags", defaultValue = "")
    private String articleTag = "";
    @ColumnInfo(name = "cover_list", defaultValue = "")
    private String coverListJson = "";
    @ColumnInfo(name = "custom_info", defaultValue = "")
    private String customInfoJson = "";
    @ColumnInfo(name = "hot_tags", defaultValue = "")
    private String hotTags = "";
    @ColumnInfo(name = "category_tags", defaultValue = "")
    private String categoryTags = "";
    @ColumnInfo(name = "push_group", defaultValue = "0")
    private int pushGroup;
    @ColumnInfo(name = "commentator_list", defaultValue = "")
    private String commentatorListJson = "";
    @ColumnInfo(name = "last_read_time", defaultValue = "0")
    private long lastReadTime;
    @ColumnInfo(name = "content_type", defaultValue = "0")
    private int showContentType;
    @ColumnInfo(name = "res_id", defaultValue = "0")
    private int resId;
    @ColumnInfo(name = "show_fragment", defaultValue = "0")
    private int showFragment;
    @ColumnInfo(name = "area_list", defaultValue = "")
    private String areaListJson = "";
    @ColumnInfo(name = "summary", defaultValue = "")
    private String summary = "";
    @ColumnInfo(name = "obj_type", defaultValue = "0")
    private int objType;
    @ColumnInfo(name = "user_content", defaultValue = "")
    private String userContentJson = "";
    @ColumnInfo(name = "election_content", defaultValue = "")
    private String electionContentJson = "";
    @ColumnInfo(name = "ai_rewrite_flag", defaultValue = "0")
    private int aiNewsFlag;
    @ColumnInfo(name = "news_source_title", defaultValue = "")
    private String newsSourceTitle = "";
    @ColumnInfo(name = "day_time", defaultValue = "0")
    private long dayTime;
    @ColumnInfo(name = "description", defaultValue = "")
    private String description = "";
    @ColumnInfo(name = "similarity_flag", defaultValue = "0")
    private int similarityFlag;
    @ColumnInfo(name = "collection_count", defaultValue = "0")
    private int collectionCount;
    @ColumnInfo(name = "need_reporting", defaultValue = "0")
    private Integer needReporting = 0;
    @ColumnInfo(name = "push_type", defaultValue = "0")
    private int pushType;
    @ColumnInfo(name = "event_id", defaultValue = "")
    private String eventId = "";
    @ColumnInfo(name = "recommend_type", defaultValue = "0")
    private String recommendType = "0";
    @ColumnInfo(name = "state_name", defaultValue = "")
    private String stateName = "";
    @ColumnInfo(name = "city_name", defaultValue = "")
    private String cityName = "";
    @ColumnInfo(name = "iso", defaultValue = "")
    private String iso = "";
    @ColumnInfo(name = "is_interest", defaultValue = "0")
    private int isInterest;
    @ColumnInfo(name = "is_history", defaultValue = "0")
    private String isHistory = "0";
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private long id;
    @ColumnInfo(name = "requestId", defaultValue = "")
    private String requestId = "";

    @Ignore private Comment hotComment;
    /** The image URLs of the content, read from it once; a post or a web page can give its own. */
    @Ignore private List<String> imageContents;
    @Ignore private List<String> coverList;
    @Ignore private List<Commentator> commentatorList;
    @Ignore private List<AreaKeyWord> areaList;
    @Ignore private PostContent userContent;
    @Ignore private ElectionPostContent electionContent;
    @Ignore private CustomInfo customInfo;
    @Ignore private String noticeType = "";
    @Ignore private String pushId = "";
    @Ignore private String jumpPape = "";
    @Ignore private String dataId = "";
    @Ignore private String pushNewsType = "";
    @Ignore private long subjectId;
    @Ignore private String subjectName = "";
    @Ignore private boolean collection;
    /** Why the news can't be shared, where the server tells it: 0 still under review, 2 not approved (-1: it tells nothing); stored, so a detail read from the table knows it. */
    @ColumnInfo(name = "cannot_share_status", defaultValue = "-1") private int cannotShareStatus = -1;

    public News() {
    }

    @Ignore
    public News(long newsId, String title, String orgImgUrl, String imgUrl, String content, String linkUrl, String author, String type, String newsType, int likeCount, long publishTime, String videoId, int mediaId, String mediaName, String mediaIconUrl, int followed, int commentCount, int isRead, int isShown, String mediaHomeUrl, int contentLength, String fullContent, String voiceId, int pushShown, String thumbnailUrl, String topicId, int duplicateShow, int hotWordFlag, int shareCount, int isLiked, int readCount, long createTime, long updateTime, String tags, int categoryId, String areaKeywords, String imageSize, String hotCommentJson, int isWebView, String articleTag, String coverListJson, String customInfoJson, String hotTags, String categoryTags, int pushGroup, String commentatorListJson, long lastReadTime, int showContentType, int resId, int showFragment, String areaListJson, String summary, int objType, String userContentJson, String electionContentJson, int aiNewsFlag, String newsSourceTitle, long dayTime, String description, int similarityFlag, int collectionCount, Integer needReporting, int pushType, String eventId, String recommendType, String stateName, String cityName, String iso, int isInterest, String isHistory) {
        this.newsId = newsId;
        this.title = title;
        this.orgImgUrl = orgImgUrl;
        this.imgUrl = imgUrl;
        this.content = content;
        this.linkUrl = linkUrl;
        this.author = author;
        this.type = type;
        this.newsType = newsType;
        this.likeCount = likeCount;
        this.publishTime = publishTime;
        this.videoId = videoId;
        this.mediaId = mediaId;
        this.mediaName = mediaName;
        this.mediaIconUrl = mediaIconUrl;
        this.followed = followed;
        this.commentCount = commentCount;
        this.isRead = isRead;
        this.isShown = isShown;
        this.mediaHomeUrl = mediaHomeUrl;
        this.contentLength = contentLength;
        this.fullContent = fullContent;
        this.voiceId = voiceId;
        this.pushShown = pushShown;
        this.thumbnailUrl = thumbnailUrl;
        this.topicId = topicId;
        this.duplicateShow = duplicateShow;
        this.hotWordFlag = hotWordFlag;
        this.shareCount = shareCount;
        this.isLiked = isLiked;
        this.readCount = readCount;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.tags = tags;
        this.categoryId = categoryId;
        this.areaKeywords = areaKeywords;
        this.imageSize = imageSize;
        this.hotCommentJson = hotCommentJson;
        this.isWebView = isWebView;
        this.articleTag = articleTag;
        this.coverListJson = coverListJson;
        this.customInfoJson = customInfoJson;
        this.hotTags = hotTags;
        this.categoryTags = categoryTags;
        this.pushGroup = pushGroup;
        this.commentatorListJson = commentatorListJson;
        this.lastReadTime = lastReadTime;
        this.showContentType = showContentType;
        this.resId = resId;
        this.showFragment = showFragment;
        this.areaListJson = areaListJson;
        this.summary = summary;
        this.objType = objType;
        this.userContentJson = userContentJson;
        this.electionContentJson = electionContentJson;
        this.aiNewsFlag = aiNewsFlag;
        this.newsSourceTitle = newsSourceTitle;
        this.dayTime = dayTime;
        this.description = description;
        this.similarityFlag = similarityFlag;
        this.collectionCount = collectionCount;
        this.needReporting = needReporting;
        this.pushType = pushType;
        this.eventId = eventId;
        this.recommendType = recommendType;
        this.stateName = stateName;
        this.cityName = cityName;
        this.iso = iso;
        this.isInterest = isInterest;
        this.isHistory = isHistory;
    }

    public long getNewsId() { return newsId; }
    public void setNewsId(long newsId) { this.newsId = newsId; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getOrgImgUrl() { return orgImgUrl; }
    public void setOrgImgUrl(String orgImgUrl) { this.orgImgUrl = orgImgUrl; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; imageContents = null; }
    public String getLinkUrl() { return linkUrl; }
    public void setLinkUrl(String linkUrl) { this.linkUrl = linkUrl; }
    public String getAuthor() { return author; }
    public void setAuthor(String author) { this.author = author; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getNewsType() { return newsType; }
    public void setNewsType(String newsType) { this.newsType = newsType; }
    public int getLikeCount() { return likeCount; }
    public void setLikeCount(int likeCount) { this.likeCount = likeCount; }
    public long getPublishTime() { return publishTime; }
    public void setPublishTime(long publishTime) { this.publishTime = publishTime; }
    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }
    public int getMediaId() { return mediaId; }
    public void setMediaId(int mediaId) { this.mediaId = mediaId; }
    public String getMediaName() { return mediaName; }
    public void setMediaName(String mediaName) { this.mediaName = mediaName; }
    public String getMediaIconUrl() { return mediaIconUrl; }
    public void setMediaIconUrl(String mediaIconUrl) { this.mediaIconUrl = mediaIconUrl; }
    public int getFollowed() { return followed; }
    public void setFollowed(int followed) { this.followed = followed; }
    public int getCommentCount() { return commentCount; }
    public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
    /** About how many bytes the stored row takes: its text columns, two bytes a character. */
    public int deduceStorageSize() {
        int chars = 0;
        for (String text : new String[]{title, orgImgUrl, imgUrl, content, linkUrl, author, mediaName, mediaIconUrl,
                fullContent, thumbnailUrl, tags, hotCommentJson, coverListJson, customInfoJson, commentatorListJson,
                userContentJson, electionContentJson, description}) {
            if (text != null) chars += text.length();
        }
        return chars * 2;
    }

    /** A comment added (1) or removed (-1) elsewhere, counted in the row shown. */
    public void commentCountAdd(int delta) { commentCount += delta; }
    public int isRead() { return isRead; }
    public void setRead(int isRead) { this.isRead = isRead; }
    public int isShown() { return isShown; }
    public void setShown(int isShown) { this.isShown = isShown; }
    public String getMediaHomeUrl() { return mediaHomeUrl; }
    public void setMediaHomeUrl(String mediaHomeUrl) { this.mediaHomeUrl = mediaHomeUrl; }
    public int getContentLength() { return contentLength; }
    public void setContentLength(int contentLength) { this.contentLength = contentLength; }
    public String getFullContent() { return fullContent; }
    public void setFullContent(String fullContent) { this.fullContent = fullContent; }
    public String getVoiceId() { return voiceId; }
    public void setVoiceId(String voiceId) { this.voiceId = voiceId; }
    public int getPushShown() { return pushShown; }
    public void setPushShown(int pushShown) { this.pushShown = pushShown; }
    public String getThumbnailUrl() { return thumbnailUrl; }
    public void setThumbnailUrl(String thumbnailUrl) { this.thumbnailUrl = thumbnailUrl; }
    public String getTopicId() { return topicId; }
    public void setTopicId(String topicId) { this.topicId = topicId; }
    public int getDuplicateShow() { return duplicateShow; }
    public void setDuplicateShow(int duplicateShow) { this.duplicateShow = duplicateShow; }
    public int getHotWordFlag() { return hotWordFlag; }
    public void setHotWordFlag(int hotWordFlag) { this.hotWordFlag = hotWordFlag; }
    public int getShareCount() { return shareCount; }
    public void setShareCount(int shareCount) { this.shareCount = shareCount; }
    public int isLiked() { return isLiked; }
    public void setLiked(int isLiked) { this.isLiked = isLiked; }
    public int getReadCount() { return readCount; }
    public void setReadCount(int readCount) { this.readCount = readCount; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getUpdateTime() { return updateTime; }
    public void setUpdateTime(long updateTime) { this.updateTime = updateTime; }
    public String getTags() { return tags; }
    public void setTags(String tags) { this.tags = tags; }
    public int getCategoryId() { return categoryId; }
    public void setCategoryId(int categoryId) { this.categoryId = categoryId; }
    public String getAreaKeywords() { return areaKeywords; }
    public void setAreaKeywords(String areaKeywords) { this.areaKeywords = areaKeywords; }
    public String getImageSize() { return imageSize; }
    public void setImageSize(String imageSize) { this.imageSize = imageSize; }
    public String getHotCommentJson() { return hotCommentJson; }
    public void setHotCommentJson(String hotCommentJson) { this.hotCommentJson = hotCommentJson; }
    public int isWebView() { return isWebView; }
    public void setWebView(int isWebView) { this.isWebView = isWebView; }
    public String getArticleTag() { return articleTag; }
    public void setArticleTag(String articleTag) { this.articleTag = articleTag; }
    public String getCoverListJson() { return coverListJson; }
    public void setCoverListJson(String coverListJson) { this.coverListJson = coverListJson; }
    public String getCustomInfoJson() { return customInfoJson; }
    public void setCustomInfoJson(String customInfoJson) { this.customInfoJson = customInfoJson; }
    public String getHotTags() { return hotTags; }
    public void setHotTags(String hotTags) { this.hotTags = hotTags; }
    public String getCategoryTags() { return categoryTags; }
    public void setCategoryTags(String categoryTags) { this.categoryTags = categoryTags; }
    public int getPushGroup() { return pushGroup; }
    public void setPushGroup(int pushGroup) { this.pushGroup = pushGroup; }
    public String getCommentatorListJson() { return commentatorListJson; }
    public void setCommentatorListJson(String commentatorListJson) { this.commentatorListJson = commentatorListJson; }
    public long getLastReadTime() { return lastReadTime; }
    public void setLastReadTime(long lastReadTime) { this.lastReadTime = lastReadTime; }
    public int getShowContentType() { return showContentType; }
    public void setShowContentType(int showContentType) { this.showContentType = showContentType; }
    public int getResId() { return resId; }
    public void setResId(int resId) { this.resId = resId; }
    public int getShowFragment() { return showFragment; }
    public void setShowFragment(int showFragment) { this.showFragment = showFragment; }
    public String getAreaListJson() { return areaListJson; }
    public void setAreaListJson(String areaListJson) { this.areaListJson = areaListJson; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public int getObjType() { return objType; }
    public void setObjType(int objType) { this.objType = objType; }
    public String getUserContentJson() { return userContentJson; }
    public void setUserContentJson(String userContentJson) { this.userContentJson = userContentJson; }
    public String getElectionContentJson() { return electionContentJson; }
    public void setElectionContentJson(String electionContentJson) { this.electionContentJson = electionContentJson; }
    public int getAiNewsFlag() { return aiNewsFlag; }
    public void setAiNewsFlag(int aiNewsFlag) { this.aiNewsFlag = aiNewsFlag; }
    public String getNewsSourceTitle() { return newsSourceTitle; }
    public void setNewsSourceTitle(String newsSourceTitle) { this.newsSourceTitle = newsSourceTitle; }
    public long getDayTime() { return dayTime; }
    public void setDayTime(long dayTime) { this.dayTime = dayTime; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public int getSimilarityFlag() { return similarityFlag; }
    public void setSimilarityFlag(int similarityFlag) { this.similarityFlag = similarityFlag; }
    public int getCollectionCount() { return collectionCount; }
    public void setCollectionCount(int collectionCount) { this.collectionCount = collectionCount; }
    public Integer getNeedReporting() { return needReporting; }
    public void setNeedReporting(Integer needReporting) { this.needReporting = needReporting; }
    public int getPushType() { return pushType; }
    public void setPushType(int pushType) { this.pushType = pushType; }
    public String getEventId() { return eventId; }
    public void setEventId(String eventId) { this.eventId = eventId; }
    public String getRecommendType() { return recommendType; }
    public void setRecommendType(String recommendType) { this.recommendType = recommendType; }
    public String getStateName() { return stateName; }
    public void setStateName(String stateName) { this.stateName = stateName; }
    public String getCityName() { return cityName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public String getIso() { return iso; }
    public void setIso(String iso) { this.iso = iso; }
    public int isInterest() { return isInterest; }
    public void setInterest(int isInterest) { this.isInterest = isInterest; }
    public String isHistory() { return isHistory; }
    public void setHistory(String isHistory) { this.isHistory = isHistory; }
    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getRequestId() { return requestId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }

    public Comment getHotComment() { return hotComment; }
    public void setHotComment(Comment hotComment) { this.hotComment = hotComment; }
    public List<String> getCoverList() {
        if (coverList != null) return coverList;
        List<String> stored = getCoverListFromJson();
        return stored == null ? new ArrayList<>() : stored;
    }
    public void setCoverList(List<String> coverList) { this.coverList = coverList; }
    public List<Commentator> getCommentatorList() { return commentatorList; }
    public void setCommentatorList(List<Commentator> commentatorList) { this.commentatorList = commentatorList; }
    public List<AreaKeyWord> getAreaList() { return areaList; }
    public void setAreaList(List<AreaKeyWord> areaList) { this.areaList = areaList; }
    public PostContent getUserContent() { return userContent; }
    public void setUserContent(PostContent userContent) { this.userContent = userContent; }
    public ElectionPostContent getElectionContent() { return electionContent; }
    public void setElectionContent(ElectionPostContent electionContent) { this.electionContent = electionContent; }
    public String getNoticeType() { return noticeType; }
    public void setNoticeType(String noticeType) { this.noticeType = noticeType; }
    public String getPushId() { return pushId; }
    public void setPushId(String pushId) { this.pushId = pushId; }
    public String getJumpPape() { return jumpPape; }
    public void setJumpPape(String jumpPape) { this.jumpPape = jumpPape; }
    public String getDataId() { return dataId; }
    public void setDataId(String dataId) { this.dataId = dataId; }
    public String getPushNewsType() { return pushNewsType; }
    public void setPushNewsType(String pushNewsType) { this.pushNewsType = pushNewsType; }
    public long getSubjectId() { return subjectId; }
    public void setSubjectId(long subjectId) { this.subjectId = subjectId; }
    public String getSubjectName() { return subjectName; }
    public void setSubjectName(String subjectName) { this.subjectName = subjectName; }
    public boolean getCollection() { return collection; }
    public void setCollection(boolean collection) { this.collection = collection; }

    /** The read flag under its short name: 1 once the user opened the news. */
    public int getRead() { return isRead; }

    /** Whether the user liked it; the same flag as isLiked, as a boolean. */
    public boolean isLike() { return isLiked == 1; }
    public void setLike(boolean like) { isLiked = like ? 1 : 0; }
    public boolean liked() { return isLiked == 1; }

    /** The counters as the lists show them; they are the stored counts. */
    public int getShowLikeCount() { return likeCount; }
    public void setShowLikeCount(int count) { likeCount = count; }
    public int getShowShareCount() { return shareCount; }
    public void setShowShareCount(int count) { shareCount = count; }
    public int getShowCommentCount() { return commentCount; }
    public void setShowCommentCount(int count) { commentCount = count; }

    /** The publish time as the lists show it (relative, or a date after a day). */
    public String getPublish(Context context) { return NewsTextUtilsKtKt.formatRelativeTime(context, publishTime); }

    /** The like count as the lists show it (1K, 1M, ...). */
    public String getFormatLike() { return NewsTextUtilsKtKt.formatCount(likeCount); }

    /** The content type: 1 text, 2 image, 3 video, 4 audio. */
    public int getContentType() { return showContentType; }

    public boolean isTextNews() { return showContentType == 1; }
    public boolean isVideoNews() { return showContentType == 3 || objType == ObjTypeEnum.Video.getType(); }
    /** A short video of the video tab (object type Video). */
    public boolean isShortVideo() { return objType == ObjTypeEnum.Video.getType(); }
    public boolean isVoiceNews() { return showContentType == 4; }
    public boolean isMediaNews() { return objType == ObjTypeEnum.New.getType(); }
    public boolean isNewsDiscuss() { return objType == ObjTypeEnum.Discuss.getType(); }
    public boolean isNewsPostDiscuss() { return objType == ObjTypeEnum.Post.getType() || objType == ObjTypeEnum.Discuss.getType(); }
    public boolean isHistoryNews() { return "1".equals(isHistory) || "historyToday".equals(type); }
    public boolean isWebStyle() { return isWebView == 1; }
    /** Whether a list row of this news shows the same as one of other: title, read state, counts and like. */
    public boolean getContentSame(News other) {
        return other != null && java.util.Objects.equals(title, other.title) && isRead == other.isRead
            && likeCount == other.likeCount && commentCount == other.commentCount && isLiked == other.isLiked;
    }
    public boolean isShowFullContent() { return showFragment == 1; }
    public boolean fillFullContent() { return fullContent != null && !fullContent.isEmpty(); }
    public boolean linkUrlEmpty() { return linkUrl == null || linkUrl.isEmpty(); }
    /** The full content is not held yet, so a page showing it asks the server for it. */
    public boolean needLoadFullContent() { return !fillFullContent(); }
    /** Full content is shown only for the news the app may show whole. */
    public boolean isCopyrighted() { return isShowFullContent(); }
    /** A text that can be read aloud: neither a video nor a voice news, and not empty. */
    public boolean isSupportTts() { return !isVideoNews() && !isVoiceNews() && content != null && !content.isEmpty(); }
    /** Whether the content holds pictures. */
    public boolean isNewsImageContent() { List<String> images = getImageContents(); return images != null && !images.isEmpty(); }
    /** Whether there is a cover to show on request while pictures are off. */
    public boolean noPicModeHasCover() { return hasCover(); }

    /** The start of the content, at most limit characters, with line breaks and runs of spaces as single spaces. */
    public String getSubstringWithoutSpacesAndNewlines(int limit) {
        String text = content == null ? "" : HtmlCompat.fromHtml(content.replaceAll("<[^>]*>", " "), HtmlCompat.FROM_HTML_MODE_LEGACY).toString().replaceAll("\\s+", " ").trim();
        return text.length() > limit ? text.substring(0, limit) : text;
    }
    public boolean hasSimilarityNews() { return similarityFlag == 1; }
    public boolean isAiNews() { return aiNewsFlag == 1; }
    /** A video news whose video is not a YouTube one (it plays in the app's own player). */
    public boolean isNotYoutubeVideoNews() { return isVideoNews() && (videoId == null || !videoId.toLowerCase(java.util.Locale.ROOT).contains("youtube")); }
    public boolean hasAiSummary() { return aiNewsFlag == 1 && summary != null && !summary.isEmpty(); }
    public boolean isShowMediaAvatar() { return mediaIconUrl != null && !mediaIconUrl.isEmpty(); }
    /** A user's post under review or refused can't be shared; any other news can, with the share link the server gives it. */
    public boolean canShare() { return cannotShareStatus != 0 && cannotShareStatus != 2; }
    public int getCannotShareStatus() { return cannotShareStatus; }
    public void setCannotShareStatus(int cannotShareStatus) { this.cannotShareStatus = cannotShareStatus; }
    /** The tags the events report with a news, comma-separated. */
    public String getReportKeyword() { return String.join(",", getNewsTags()); }
    /** Counts a like given (1) or taken back (-1). */
    public void likeCountAdd(int delta) { likeCount = Math.max(0, likeCount + delta); }

    /** Whether the content is HTML markup rather than plain text. */
    public boolean isContentHtml() { return content != null && HTML_TAG.matcher(content).find(); }

    /** A push whose text the backend set itself (custom info with a title or content). */


    /** Clears the row id a reply may carry, so saving gives the row its own. */
    public void resetNewsId() { id = 0; }

    /** The id the interaction events name the item by. */
    public long getObjId() { return newsId; }

    /** The user who wrote the post or discussion, 0 for other news. */
    public long getObjUid() {
        if (objType == ObjTypeEnum.Post.getType()) {
            PostContent post = getRealPostContent();
            return post == null ? 0 : post.getUserId();
        }
        if (objType == ObjTypeEnum.Discuss.getType()) {
            ElectionPostContent election = getRealElectionContent();
            return election == null ? 0 : election.getUserId();
        }
        return 0;
    }

    /** The title, or for a post or discussion without one, its text. */
    public String getShowTitle() {
        if (title != null && !title.isEmpty()) return title;
        if (objType == ObjTypeEnum.Post.getType()) {
            PostContent post = getRealPostContent();
            if (post != null) return post.getContent();
        } else if (objType == ObjTypeEnum.Discuss.getType()) {
            ElectionPostContent election = getRealElectionContent();
            if (election != null) return election.getContent();
        }
        return "";
    }

    public String getShowMediaName() { return mediaName == null || mediaName.isEmpty() ? author : mediaName; }
    public String getShowMediaUrl() { return mediaIconUrl; }

    /** The cover image: the image, else the original image, else the thumbnail, else the first cover. */
    public String getCover() {
        if (imgUrl != null && !imgUrl.isEmpty()) return imgUrl;
        if (orgImgUrl != null && !orgImgUrl.isEmpty()) return orgImgUrl;
        if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) return thumbnailUrl;
        List<String> covers = getCoverList();
        return covers.isEmpty() ? "" : covers.get(0);
    }

    public boolean hasCover() { return !getCover().isEmpty(); }

    /** The first of the covers, else the cover. */
    public String getFirstImg() {
        List<String> covers = getCoverList();
        return covers.isEmpty() ? getCover() : covers.get(0);
    }

    public String getCoverByIndex(int index) {
        List<String> covers = getCoverList();
        return index >= 0 && index < covers.size() ? covers.get(index) : "";
    }

    /** The cover size from imageSize ("width x height" in any separator), or null when absent. */
    public Point getCoverImageSize() {
        if (imageSize == null) return null;
        String[] parts = imageSize.trim().split("[^0-9]+");
        if (parts.length < 2 || parts[0].isEmpty()) return null;
        try {
            return new Point(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "1" when the content holds pictures, else "0" (the IsPicture value of the read events). */
    public String getNewsImageContentType() {
        List<String> images = getImageContents();
        return images != null && !images.isEmpty() ? "1" : "0";
    }

    /** The image URLs inside the HTML content, in order (or the ones set in their place). */
    public List<String> getImageContents() {
        if (imageContents != null) return imageContents;
        List<String> images = new ArrayList<>();
        if (content == null) return images;
        Matcher matcher = IMG_SRC.matcher(content);
        while (matcher.find()) images.add(matcher.group(1));
        imageContents = images;
        return images;
    }

    public void setImageContents(List<String> imageContents) { this.imageContents = imageContents; }

    /** The tags, split at commas, trimmed, without empty ones. */
    public List<String> getNewsTags() {
        List<String> result = new ArrayList<>();
        if (tags == null) return result;
        for (String tag : tags.split(",")) {
            String t = tag.trim();
            if (!t.isEmpty()) result.add(t);
        }
        return result;
    }

    /** The area tags, then the keyword tags, as the tag list of a news shows them. */
    public List<ListTag> getTagBeans() {
        List<ListTag> result = new ArrayList<>();
        List<AreaKeyWord> areas = getAreaListFromJson();
        if (areas != null) {
            for (AreaKeyWord area : areas) result.add(new ListTag.AreaTag(area));
        }
        for (String tag : getNewsTags()) result.add(new ListTag.NormalTag(tag));
        return result;
    }

    /** The area of the news that lies in the given city (or state), by its name; "" when none does. */
    public String getDisplayArea(String city, String state) {
        List<AreaKeyWord> areas = getAreaListFromJson();
        if (areas == null) return "";
        for (AreaKeyWord area : areas) {
            if (area.getName().equalsIgnoreCase(city)) return area.getName();
        }
        for (AreaKeyWord area : areas) {
            if (!state.isEmpty() && area.getAdminName().equalsIgnoreCase(state)) return area.getName();
        }
        return "";
    }

    /** The city of the post or discussion, "" for other news. */
    public String getCityId() {
        PostContent post = getRealPostContent();
        if (post != null) return post.getCityId();
        ElectionPostContent election = getRealElectionContent();
        return election == null ? "" : election.getCityId();
    }

    public PostContent getRealPostContent() {
        if (userContent == null) userContent = fromJson(userContentJson, PostContent.class);
        return userContent;
    }

    /** The post content parsed from userContentJson (getRealPostContent under the name some callers use). */
    public PostContent getUserContentFromJson() { return getRealPostContent(); }

    /** The custom title, image and text an edited push shows, once parsed (getCustomInfoFromJson). */
    public CustomInfo getCustomInfo() { return customInfo; }
    public void setCustomInfo(CustomInfo customInfo) { this.customInfo = customInfo; }

    public CustomInfo getCustomInfoFromJson() { return fromJson(customInfoJson, CustomInfo.class); }

    /** A push of the custom groups (3 and 9), shown with its custom title and text. */
    public boolean isCustomNewsForPush() { return pushGroup == 3 || pushGroup == 9; }

    public ElectionPostContent getRealElectionContent() {
        if (electionContent == null) electionContent = fromJson(electionContentJson, ElectionPostContent.class);
        return electionContent;
    }

    public Comment getHotCommentFromJson() {
        if (hotComment == null) hotComment = fromJson(hotCommentJson, Comment.class);
        return hotComment;
    }

    /** The cover addresses that coverListJson holds; null when it holds none. */
    public ArrayList<String> getCoverListFromJson() {
        return fromJson(coverListJson, new TypeToken<ArrayList<String>>() {}.getType());
    }

    public List<Commentator> getCommentatorListFromJson() {
        if (commentatorList == null) {
            commentatorList = fromJson(commentatorListJson, new TypeToken<List<Commentator>>() {}.getType());
        }
        return commentatorList;
    }

    public List<AreaKeyWord> getAreaListFromJson() {
        if (areaList == null) areaList = fromJson(areaListJson, new TypeToken<List<AreaKeyWord>>() {}.getType());
        return areaList;
    }

    public String customInfoToJson() { return customInfo == null ? customInfoJson : toJson(customInfo); }
    public String hotCommentToJson() { return toJson(getHotCommentFromJson()); }
    public String coverListToJson() { return coverList == null ? coverListJson : toJson(coverList); }
    public String commentatorListToJson() { return toJson(getCommentatorListFromJson()); }
    public String areaListToJson() { return toJson(getAreaListFromJson()); }
    public String userContentToJson() { return toJson(getRealPostContent()); }
    public String electionContentToJson() { return toJson(getRealElectionContent()); }

    /** A deep-link news keeps its full content as its content. */
    public void detailNewsSetContent() {
        if (fillFullContent()) setContent(fullContent);
    }

    /** Gives the shown copy this loaded news' detail fields: full content, its length and content (the article). */
    public void copyDetailInfo(News shown) {
        if (shown == null || shown == this) return;
        if (!fullContent.isEmpty()) shown.fullContent = fullContent;
        if (contentLength > 0) shown.contentLength = contentLength;
        if (!content.isEmpty()) shown.setContent(content);
    }

    /** The news named by its id and title, as the video pages log it. */
    public String onlyIdTitle() {
        return "News(newsId=" + newsId + ", title=" + title + ")";
    }

    /** The fields a server refresh may change, in one line, to tell whether a stored row is outdated. */
    public String toUpdateString() {
        return "News(newsId=" + newsId + ", title=" + title + ", content=" + content + ", imgUrl=" + imgUrl
                + ", orgImgUrl=" + orgImgUrl + ", likeCount=" + likeCount + ", shareCount=" + shareCount
                + ", commentCount=" + commentCount + ", readCount=" + readCount + ", publishTime=" + publishTime
                + ", hotComment=" + hotCommentToJson() + ", customInfo=" + customInfoJson + ")";
    }

    /** Whether this copy differs from the stored one in a field a refresh may change. */
    public boolean isNewUpdate(News stored) {
        return stored == null || !toUpdateString().equals(stored.toUpdateString());
    }

    private static <T> T fromJson(String json, Type type) {
        if (json == null || json.isEmpty()) return null;
        try {
            return GSON.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String toJson(Object value) {
        return value == null ? "" : GSON.toJson(value);
    }

    @Override
    public String toString() {
        return "News(id=" + id + ", newsId=" + newsId + ", objType=" + objType + ", type=" + type + ", title=" + title + ")";
    }
}
