package com.telrenia.android.localnews.network.rsp

class MediaSequenceResp
