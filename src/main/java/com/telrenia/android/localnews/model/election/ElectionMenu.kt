package com.telrenia.android.localnews.model.election

/** The election entry among the local services. */
class ElectionMenu
