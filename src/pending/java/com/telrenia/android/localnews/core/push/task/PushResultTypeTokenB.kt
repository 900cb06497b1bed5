package com.telrenia.android.localnews.core.push.task

import com.telrenia.android.localnews.model.PushResult
import vd.a_2

/**
 * Another subclass fixing PushResult as the type argument in its class signature.
 */
class PushResultTypeTokenB : a_2<PushResult>()
