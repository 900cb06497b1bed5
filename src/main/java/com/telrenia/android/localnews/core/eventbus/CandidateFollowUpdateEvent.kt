/*
 * Event that carries an id and the FollowSource it came from.
 */
package com.telrenia.android.localnews.core.eventbus

import follow.FollowSource

class CandidateFollowUpdateEvent(val id: Int, val from: FollowSource)
