package com.telrenia.android.localnews.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** The vertical layout manager of a news detail's paragraph list. */
class LinearLayoutManagerWrapper(context: Context) : LinearLayoutManager(context)
