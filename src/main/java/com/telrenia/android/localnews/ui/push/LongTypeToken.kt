/*
 * Gives Gson the Long type used to parse each stored id.
 */
package com.telrenia.android.localnews.ui.push

import com.google.gson.reflect.TypeToken

class LongTypeToken : TypeToken<Long>()
