package com.telrenia.android.localnews.core.eventbus

/** An image in a news' HTML content was tapped; imageUrls are all images of the content. */
class HtmlImageClickEvent(val newsId: Long, val index: Int, val imageUrls: List<String>)
