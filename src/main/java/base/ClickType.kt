package base

/** What was tapped in the favourites and media lists. */
enum class ClickType {
    ON_CLICK_ITEM,
    ON_CLICK_MEDIA_ICON,
    ON_ITEM_CHILD_CLICK_ACTION_MORE,
    ON_GLIDE_LARGE_CALL_BACK,
    NEWS_LIST_VIEW,
    NEWS_COMMENT_VIEW,
    MEDIA_FOLLOW_VIEW,
    MEDIA_INFO_LINK_VIEW,
    MEDIA_HEADER_LINK_VIEW,
    LOAD_CACHE_IMAGE,
}
