package com.telrenia.android.localnews.network.rsp

/** The answer to adding or removing a favourite: how many favourites the user has now. */
class FavorNewsResp(val favorCount: Int = 0)
