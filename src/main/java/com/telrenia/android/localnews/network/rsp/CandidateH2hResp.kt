package com.telrenia.android.localnews.network.rsp

/** The candidates' head-to-head of a news (/api/election/usa/people/h2h): its title and the candidates. */
class CandidateH2hResp(val title: String? = null, val list: List<CandidateResp>? = null)
