package com.telrenia.android.localnews.network.rsp

/** A candidate's life, line by line. */
class CandidateDetailResp(val biographies: List<String>? = null)
