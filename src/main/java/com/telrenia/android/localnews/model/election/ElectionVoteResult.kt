package com.telrenia.android.localnews.model.election

/** Electoral votes: the total at stake and those won by each party. */
class ElectionVoteResult(val total: Int = 0, val demVotes: Int = 0, val repVotes: Int = 0)
