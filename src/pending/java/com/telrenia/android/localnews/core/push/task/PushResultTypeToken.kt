package com.telrenia.android.localnews.core.push.task

import com.telrenia.android.localnews.model.PushResult
import vd.a_2

/**
 * Subclassing keeps PushResult as a_2's type argument, readable by reflection despite erasure.
 */
class PushResultTypeToken : a_2<PushResult>()
