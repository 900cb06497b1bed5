package com.telrenia.android.localnews.network.rsp

/** Which features the backend shows this user. */
class VisibleConfig
