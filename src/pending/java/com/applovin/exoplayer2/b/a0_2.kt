/*
 * Runnable that branches on n: 0 passes v and u to g_2.a_2.c, and any other value treats v as a
 * NoticeFragment and acts on its pager when a binding exists.
 */
package com.applovin.exoplayer2.b

import com.telrenia.android.localnews.ui.home.NoticeFragment
import java.util.Objects

class a0_2(@JvmField
    val v: Any,
    @JvmField
    val u: Long,
    @JvmField
    val n: Int
) : Runnable {
    override fun run() {
        when (n) {
            0 -> g_2.a_2.c(v as g_2.a_2, u)
            else -> {
                val noticeFragment = v as NoticeFragment
                val binding = noticeFragment.binding
                if (binding != null) {
                    try {
                        binding.viewPager.d(1, false)
                        // Throws if pagerAdapter is null, and the catch below only prints the
                        // stack trace.
                        Objects.requireNonNull(noticeFragment.pagerAdapter)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
