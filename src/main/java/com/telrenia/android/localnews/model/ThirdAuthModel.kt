package com.telrenia.android.localnews.model

/** The profile a third-party sign-in returned: name, avatar URL and the provider type. */
class ThirdAuthModel(val name: String? = "", val avatar: String? = "", val type: Int = 0)
