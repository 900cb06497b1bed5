/*
 * Wraps a list of SkuItem so a JSON object holding a list can be parsed.
 */
package com.telrenia.android.localnews.network.rsp.pay

data class SkuItemList(val list: List<SkuItem>)
