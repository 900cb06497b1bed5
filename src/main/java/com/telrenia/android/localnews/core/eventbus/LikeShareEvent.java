package com.telrenia.android.localnews.core.eventbus;

import com.telrenia.android.localnews.model.News;

/**
 * A news was liked, unliked or shared; the lists take its new counts. fromViewSelf is true when the
 * like/share view that changed it posted the event, so that view skips its own update. Written in
 * Java because its Kotlin callers use both the call and the property form of isFromViewSelf.
 */
public class LikeShareEvent {
    private final News news;
    private final boolean fromViewSelf;

    public LikeShareEvent(News news, boolean fromViewSelf) {
        this.news = news;
        this.fromViewSelf = fromViewSelf;
    }

    public News getNews() { return news; }
    public boolean isFromViewSelf() { return fromViewSelf; }
    public long getNewsId() { return news.getNewsId(); }
    public int getLikeCount() { return news.getLikeCount(); }
    public int getShareCount() { return news.getShareCount(); }
    public boolean isLike() { return news.liked(); }
}
