package com.telrenia.android.localnews.core.push.task

import com.telrenia.android.localnews.model.PushResult
import vd.a_2

/**
 * Separate subclass; PushResult stays recorded in its superclass signature for reflection.
 */
class PushResultTypeTokenAlt : a_2<PushResult>()
