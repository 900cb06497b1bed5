package com.telrenia.android.localnews.network.rsp

/** A topic users post under. */
open class SubjectResp(val subjectId: Long = 0, val subjectName: String = "")
