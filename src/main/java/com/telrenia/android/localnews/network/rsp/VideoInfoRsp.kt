package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

/** The reply of /api/video/short/detail: the video news. */
class VideoInfoRsp(val news: News? = null)
