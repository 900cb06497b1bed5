package com.telrenia.android.localnews.model

/** A category group of the media list: open or folded, its title, its place and its media. */
class CategoryMediaItem(
    var isOpen: Boolean,
    val title: String,
    val position: Int,
    val medias: List<NewsMedia>,
)
