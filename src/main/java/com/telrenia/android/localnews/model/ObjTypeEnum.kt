package com.telrenia.android.localnews.model

/** The kind of an item in the feeds; type is the objType value the backend and the news table use. */
enum class ObjTypeEnum(val type: Int) {
    New(0),
    Post(1),
    Discuss(2),
    Video(3),
}
