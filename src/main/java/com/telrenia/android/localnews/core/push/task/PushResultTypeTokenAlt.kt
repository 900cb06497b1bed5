/*
 * Gson type token for PushResult, the same as PushResultTypeToken.
 */
package com.telrenia.android.localnews.core.push.task

import com.telrenia.android.localnews.model.PushResult
import com.google.gson.reflect.TypeToken

class PushResultTypeTokenAlt : TypeToken<PushResult>()
