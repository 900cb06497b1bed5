package com.telrenia.android.localnews.core.eventbus

/** The notice (permission) row of a news detail page is to be hidden. */
class DetailNoticeHideEvent
