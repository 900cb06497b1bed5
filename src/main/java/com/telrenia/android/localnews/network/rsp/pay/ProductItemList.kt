package com.telrenia.android.localnews.network.rsp.pay

class ProductItemList
