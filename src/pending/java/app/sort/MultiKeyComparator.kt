/*
 * Orders items by one of three strategies picked by mode: rank keys, a rank-score-date chain for
 * scored items, or the items' own ordering guarded by crash-shield reporting.
 */
package app.sort

import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import ranking.RankedItem
import reporting.ReportingHelper
import scores.ScoreBoard.ScoredItem

class MultiKeyComparator(@JvmField val mode: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = when (mode) {
        MODE_RANK -> SearchListener.RankKey.compare(a as SearchListener.RankKey?, b as SearchListener.RankKey?)
        MODE_SCORE -> {
            val ma = a as ScoredItem
            val mb = b as ScoredItem
            // Keys are compared in order and the first unequal one decides, so ranks 1 and 2 give
            // a negative result whatever the scores. Null items fail the casts.
            com.google.common.collect.ComparisonChain.start()
                .compare(ma.rank, mb.rank)
                .compare(ma.score, mb.score)
                .compare(ma.date, mb.date)
                .result()
        }
        else -> {
            // The result is 0, so both items sort as equal, when the check is skipped, when either
            // item is null (the !! throws and is caught), or when compareTo throws.
            val ra = a as RankedItem?
            val rb = b as RankedItem?
            var result = 0
            // Skipped while the helper class is disabled; a failure is reported instead of thrown.
            if (!CrashShieldHandler.isObjectCrashing(ReportingHelper::class.java)) {
                try {
                    result = ra!!.compareTo(rb!!)
                } catch (e: Throwable) {
                    CrashShieldHandler.handleThrowable(e, ReportingHelper::class.java)
                }
            }
            result
        }
    }

    companion object {
        private const val MODE_RANK = 0
        private const val MODE_SCORE = 1
        private const val MODE_DATE = 2

        @JvmField
        val BY_RANK = MultiKeyComparator(MODE_RANK)
        @JvmField
        val BY_TITLE = MultiKeyComparator(MODE_SCORE)
        @JvmField
        val BY_DATE = MultiKeyComparator(MODE_DATE)
    }
}
