package com.telrenia.android.localnews.network.rsp

class CandidateH2hResp
