/*
 * The reply is a single nullable list of ElectionSchedule entries.
 */
package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.election.ElectionSchedule

class ElectionScheduleResp(val list: List<ElectionSchedule>? = null)
