package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.PushConfig

/** The local push configs: show windows, intervals and screen states per push type. */
class PushStrategyListResp(val list: List<PushConfig>? = null)
