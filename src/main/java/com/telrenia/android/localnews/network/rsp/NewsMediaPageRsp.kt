package com.telrenia.android.localnews.network.rsp

class NewsMediaPageRsp
