package com.telrenia.android.localnews.model.election

/** A state of the election cartogram and its vote result, if known. */
class ElectionCartogramInfo(val name: String = "", val info: ElectionVoteResult? = null)
