/*
 * Declares a type with no properties, so it carries no data.
 */
package com.telrenia.android.localnews.network.rsp

class UpgradeNoticeInfo
