package com.telrenia.android.localnews.core.eventbus

import com.telrenia.android.localnews.model.News

/** The deep-link news finished loading (news null when none was found). */
class LoadDeepLink(val loaded: Boolean, val news: News?)
