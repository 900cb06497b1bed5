package com.telrenia.android.localnews.network.req

class SafetyEventResponse<T>(val list: List<T> = emptyList())
