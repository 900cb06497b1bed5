package com.telrenia.android.localnews.model.election

class ElectionVoteResult
