package com.telrenia.android.localnews.core.eventbus

import com.telrenia.android.localnews.model.RealtimeNewsType

/** A realtime trends category was picked. */
class SelectTimeTrendsEvent(val realtimeNewsType: RealtimeNewsType)
