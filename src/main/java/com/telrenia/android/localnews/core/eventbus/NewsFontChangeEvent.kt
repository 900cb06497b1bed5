/*
 * Carries no data; receivers learn only that this type was posted.
 */
package com.telrenia.android.localnews.core.eventbus

class NewsFontChangeEvent
