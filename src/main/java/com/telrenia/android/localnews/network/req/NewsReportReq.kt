package com.telrenia.android.localnews.network.req

import com.telrenia.android.localnews.model.SessionReadNews

/** The news read in a session, sent as one report. */
class NewsReportReq(val list: List<SessionReadNews> = emptyList())
