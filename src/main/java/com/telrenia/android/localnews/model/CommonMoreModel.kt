package com.telrenia.android.localnews.model

/** The "more" entry at the end of the local services row. */
class CommonMoreModel
