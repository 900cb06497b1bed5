/*
 * Compares rank keys in mode 0. Every other mode, including the one BY_SCORE uses, falls back to
 * the items' own RankedItem ordering.
 */
package app.sort

import ranking.RankedItem

class RankComparator(@JvmField val mode: Int) : Comparator<Any?> {
    /**
     * Null items fail the non-null casts in the fallback branch.
     */
    override fun compare(a: Any?, b: Any?): Int = when (mode) {
        MODE_RANK -> SearchListener.RankKey.compare(a as SearchListener.RankKey?, b as SearchListener.RankKey?)
        else -> (a as RankedItem).compareTo(b as RankedItem)
    }

    companion object {
        private const val MODE_RANK = 0
        private const val MODE_SCORE = 1

        @JvmField val BY_RANK = RankComparator(MODE_RANK)
        @JvmField val BY_SCORE = RankComparator(MODE_SCORE)
    }
}
