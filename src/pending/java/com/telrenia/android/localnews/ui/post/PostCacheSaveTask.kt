/*
 * Saves the current post as a Gson JSON draft in the default MMKV store on the IO dispatcher, then
 * calls superOnBackPressed to leave. Election-mode posts and other posts use separate keys, so
 * each mode keeps its own draft.
 */
package com.telrenia.android.localnews.ui.post

import android.net.Uri
import com.telrenia.android.localnews.network.rsp.SubjectResp
import com.tencent.mmkv.MMKV
import json.getGson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PostActivity.savePostCache(
    postContent: String,
    post_pics: List<Uri>,
    mSelectedSubjects: List<SubjectResp>
) {
    withContext(Dispatchers.IO) {
        // Both branches build the same Draft, including city and electionCamp; only the storage
        // key differs.
        if (PostActivity.isElectionMode(modeType)) {
            val draft = PostActivity.Draft(postContent,
                post_pics.map { it.toString() },
                mSelectedSubjects,
                city,
                electionCamp
            )
            // Any exception from serializing or writing is caught and ignored, so a failed save
            // still ends in back navigation.
            try {
                MMKV.defaultMMKV()
                val json = getGson().toJson(draft)
                try {
                    MMKV.defaultMMKV().encode("key_post_cache_election_post", json)
                } catch (e: Exception) {
                    e.toString()
                }
            } catch (e: Exception) {
                e.toString()
            }
        } else {
            val draft = PostActivity.Draft(postContent,
                post_pics.map { it.toString() },
                mSelectedSubjects,
                city,
                electionCamp
            )
            try {
                MMKV.defaultMMKV()
                val json = getGson().toJson(draft)
                try {
                    MMKV.defaultMMKV().encode("key_post_cache_nor_post", json)
                } catch (e: Exception) {
                    e.toString()
                }
            } catch (e: Exception) {
                e.toString()
            }
        }
    }
    // Runs only after withContext returns, so the draft write has finished before the activity
    // goes back.
    superOnBackPressed()
}
