package com.telrenia.android.localnews.model

/** How often news with a keyword was read in this session. */
class KeywordReport(val keywords: String = "", var count: Int = 0) {
    override fun toString(): String = "KeywordReport(keywords=$keywords, count=$count)"
}
