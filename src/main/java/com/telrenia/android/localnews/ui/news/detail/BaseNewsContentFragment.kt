package com.telrenia.android.localnews.ui.news.detail

/** The news detail content fragment (HTML or paragraph pages) under the name some files use. */
typealias BaseNewsContentFragment<T> = NewsDetailFragment<T>
