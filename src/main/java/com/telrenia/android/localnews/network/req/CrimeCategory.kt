package com.telrenia.android.localnews.network.req

/** One crime category of the safety map config. */
class CrimeCategory(val category: String = "", val name: String = "")
