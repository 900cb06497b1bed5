/*
 * Deals categories plus an optional inletImage string, both nullable.
 */
package com.telrenia.android.localnews.network.rsp

class ConsumeCategoryResp(val list: List<ConsumeCategory>? = null, val inletImage: String? = null)
