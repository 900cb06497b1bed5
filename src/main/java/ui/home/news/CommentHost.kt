package ui.home.news

import app.feed.NewsFeedAdapter

/** A news list page whose rows the comment, reply and like/share updaters change in place. */
interface CommentHost {
    val adapter: NewsFeedAdapter?
}
