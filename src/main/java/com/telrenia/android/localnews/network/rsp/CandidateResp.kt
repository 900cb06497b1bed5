package com.telrenia.android.localnews.network.rsp

/** An election candidate as the feed shows them: name, party, role, a summary and the vote share. */
class CandidateResp(
    val peopleId: Long = 0,
    val name: String = "",
    val avatar: String = "",
    val party: String = "",
    val profession: String = "",
    val summary: String = "",
    val about: String = "",
    val from: String = "",
    val votes: String = "",
    var isFollow: Int = 0,
)
