/*
 * Another Gson type token for PushResult, identical to PushResultTypeToken.
 */
package com.telrenia.android.localnews.core.push.task

import com.telrenia.android.localnews.model.PushResult
import com.google.gson.reflect.TypeToken

class PushResultTypeTokenB : TypeToken<PushResult>()
