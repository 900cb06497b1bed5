package com.telrenia.android.localnews.network.rsp

/** A local service of the user's city: its name, icon and the page it opens. */
class LocalService(val name: String = "", val icon: String = "", val url: String = "")
