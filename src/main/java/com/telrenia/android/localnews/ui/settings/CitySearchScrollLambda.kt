/*
 * Clears the search row's inputs if it is the holder at the last adapter position, then finishes
 * the activity 300 ms later.
 */
package com.telrenia.android.localnews.ui.settings

import app.feed.CityAdapter

class CitySearchScrollLambda(private val activity: CitySearchActivity) : () -> Unit {
    override fun invoke() {
        val adapter = activity.binding.rvCityList.adapter
        // A null adapter falls back to position 0.
        val holder = activity.binding.rvCityList.findViewHolderForAdapterPosition((adapter?.itemCount
            ?: 1) - 1)

        if (holder is CityAdapter.SearchCityViewHolder) {
            holder.clearInputs()
        }

        activity.binding.root.postDelayed(
            { activity.finish() }, 300)
    }
}
