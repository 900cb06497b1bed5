package com.telrenia.android.localnews.core.eventbus

/** A home screen widget was added; className names its provider. */
class AddWidgetEvent(val className: String)
