/*
 * An empty event class whose type alone is the signal.
 */
package com.telrenia.android.localnews.core.eventbus

class ForyouRefreshStartEvent
