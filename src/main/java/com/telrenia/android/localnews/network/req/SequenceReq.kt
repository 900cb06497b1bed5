package com.telrenia.android.localnews.network.req

/** Asks for the media whose sequence number follows the given one. */
class SequenceReq(var sequence: Int = 0, val limit: Int = 0)
