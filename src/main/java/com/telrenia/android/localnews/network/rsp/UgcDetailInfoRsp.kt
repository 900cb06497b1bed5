package com.telrenia.android.localnews.network.rsp

class UgcDetailInfoRsp
