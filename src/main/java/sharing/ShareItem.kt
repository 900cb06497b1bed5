package sharing

/**
 * The targets that the share sheet lists (one ShareItemView each, tagged with the entry's name);
 * an app target names the package of the app that takes the share.
 */
enum class ShareItem(val packageName: String? = null) {
    ITEM_FACEBOOK_STORY,
    ITEM_INSTAGRAM,
    ITEM_LINE,
    ITEM_TELEGRAM("org.telegram.messenger"),
    ITEM_TWITTER("com.twitter.android"),
    ITEM_MESSENGER("com.facebook.orca"),
    ITEM_NEXT_DOOR("com.nextdoor"),
    ITEM_REDDIT("com.reddit.frontpage"),
    ITEM_COPY_LINK,
    ITEM_SYSTEM,
}
