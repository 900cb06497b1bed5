/*
 * Holds seven Int settings, each defaulting to 0, and renders them as one readable string.
 */
package com.telrenia.android.localnews.model

class DailyPaperConfig(
    val screenStatus: Int = 0,
    val lightScreen: Int = 0,
    val needSound: Int = 0,
    val needVivrate: Int = 0,
    val maskReturnKey: Int = 0,
    val closePopWindow: Int = 0,
    val useAc: Int = 0
) {
    /**
     * Names every field explicitly, so a newly added field appears here only if it is also added
     * to this template by hand.
     */
    override fun toString(): String {
        return "DailyPaperConfig(screenStatus:$screenStatus, lightScreen=$lightScreen, needSound=$needSound, needVivrate=$needVivrate, maskReturnKey=$maskReturnKey, closePopWindow=$closePopWindow,useAc=$useAc)"
    }
}
