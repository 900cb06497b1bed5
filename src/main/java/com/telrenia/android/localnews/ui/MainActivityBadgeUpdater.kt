/*
 * Sets the badge's visibility from the activity's flag, two stored click flags, and the passed
 * count and flag. The badge hides only when isMeBadgeVisible is false, both stored flags are true,
 * badgeCount is 0 and badgeFlag is true.
 */
package com.telrenia.android.localnews.ui

import com.tencent.mmkv.MMKV
import com.google.android.material.badge.BadgeDrawable

class MainActivityBadgeUpdater(private val badge: BadgeDrawable, private val activity: MainActivity, private val badgeCount: Int, private val badgeFlag: Boolean) {
    suspend fun run() {
        var isVisible = true
        if (!activity.isMeBadgeVisible) {

            // A failed read counts as not clicked, which keeps the badge visible.
            val preferenceClicked = try {
                MMKV.defaultMMKV().decodeBool("preference_red_brade_click", false)      }catch (t:Exception){
                t.toString()
                false
            }
            if (preferenceClicked) {
                val languageClicked = try {
                    MMKV.defaultMMKV().decodeBool("languag_red_brade_click", false)
                }catch (t:Exception){
                    t.toString()
                    false
                }
                isVisible = if(!languageClicked){
                    true
                }else{
                    (badgeCount != 0 || !badgeFlag)
                }
            } else {
                isVisible = true
            }
        }
         badge.setVisible(isVisible)
    }


}
