package com.telrenia.android.localnews.core.eventbus

/** What kind of link was tapped in a news. */
enum class HtmlLinkEnum {
    Browser,
    HtmlLink,
    Youtube,
}
