/*
 * Removes the cached post from MMKV under the election key or the normal key, chosen from the
 * activity's mode type.
 */
package com.telrenia.android.localnews.ui.post

import com.tencent.mmkv.MMKV

class ClearPostCache(val activity: PostActivity) {
    fun run() {
        // Remove the cached post of the current mode
        if (PostActivity.isElectionMode(activity.modeType)) {
            try {
                MMKV.defaultMMKV().removeValueForKey("key_post_cache_election_post")
            }catch (e: Exception)  {
                e.toString()
            }
        }else{
            try {
                MMKV.defaultMMKV().removeValueForKey("key_post_cache_nor_post")
            }catch (e: Exception)  {
                e.toString()
            }
        }

    }
}
