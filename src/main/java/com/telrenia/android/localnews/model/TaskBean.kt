package com.telrenia.android.localnews.model

/** A queued task completion: the task and whether it is marked done locally once accepted. */
class TaskBean(val taskId: Int, val markDone: Boolean)
