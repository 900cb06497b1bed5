package com.telrenia.android.localnews.network.event

enum class NewsInterActiveEnum(val actionName: String) {
    ActionRead("read"),//阅读
    ActionLike("like"),//点赞
    ActionNotLike("not_like"),//取消点赞
    ActionShare("share"),//分享
    ActionComment("comment"),//评论
    ActionNotComment("not_comment"),//取消评论
    ActionFavorites("favorites"),//收藏
    ActionNotFavorites("not_favorites"),//取消收藏
    ActionNotInterested("not_interested"),//不感兴趣
    ActionReport("report"),//举报
    /**
     * Uses the same actionName as ActionNotInterested, so the action field alone cannot tell the
     * two apart.
     */
    ActionPushNotInterested("not_interested"),//通知栏不感兴趣
    ActionInterested("interested"),//感兴趣
}
