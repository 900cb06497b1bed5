package com.telrenia.android.localnews.network.req

/** One crime category of the safety map config: its key, name and map icon. */
class CrimeCategory(val category: String = "", val name: String = "", val iconUrl: String? = null)
