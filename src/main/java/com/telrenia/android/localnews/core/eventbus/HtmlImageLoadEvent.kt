package com.telrenia.android.localnews.core.eventbus

/** An image in a news' HTML content is to be loaded. */
class HtmlImageLoadEvent(val newsId: Long, val index: Int)
