/*
 * The reply is a single nullable list of News items.
 */
package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.News

class RelateRsp(val list: List<News>? = null)
