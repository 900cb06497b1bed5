package com.telrenia.android.localnews.core.eventbus

/** Asks to show the notification permission dialog; from tells where. */
class ShowNoticePermissionDialogEvent(val from: Int)
