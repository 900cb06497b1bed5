package com.telrenia.android.localnews.network.rsp

class LocalServiceResp
