package com.telrenia.android.localnews.core.push.task

import com.telrenia.android.localnews.model.PushResult
import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps PushResult as TypeToken's type argument, readable by reflection despite erasure.
 */
class PushResultTypeToken : TypeToken<PushResult>()
