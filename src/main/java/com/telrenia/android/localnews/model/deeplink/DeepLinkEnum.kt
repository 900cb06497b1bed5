package com.telrenia.android.localnews.model.deeplink

/** The screens a deep link opens. */
enum class DeepLinkEnum {
    Top,
    Topic,
    Weather,
    Category,
    Local,
}
