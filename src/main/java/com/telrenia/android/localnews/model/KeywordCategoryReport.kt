package com.telrenia.android.localnews.model

/** The most read keywords and categories of a session. */
class KeywordCategoryReport(val keywords: List<KeywordReport> = emptyList(), val categories: List<CategoryReport> = emptyList())
