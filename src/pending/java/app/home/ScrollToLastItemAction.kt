/*
 * Clears the inputs of the view holder at the last adapter position when it is a search-city row,
 * posts a follow-up action on the root view after 300 ms, and shows a success toast. With no
 * binding or adapter the position falls back to 0, and the toast still shows.
 */
package app.home

import androidx.recyclerview.widget.RecyclerView
import app.news.util.showToastRes
import com.amazon.device.ads.o_2
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.SearchBarBinding
import search.CitySearchAdapter

private class ScrollToLastItemAction(private val holder: CitySearchFragment) : Function0<Unit> {
    override fun invoke() {
        val binding = holder.binding as SearchBarBinding?
        val itemCount = binding?.recyclerView?.adapter?.itemCount
        val viewHolder: RecyclerView.ViewHolder? = (holder.binding as SearchBarBinding?)?.recyclerView?.findViewHolderForAdapterPosition(
            itemCount?.minus(1) ?: 0
        )
        if (viewHolder is CitySearchAdapter.SearchCityViewHolder) {
            viewHolder.clearInputs()
        }
        (holder.binding as SearchBarBinding?)?.root?.postDelayed(
            o_2(
                holder,
                4
            ), 300L
        )
        showToastRes(R.string.App_Common_Action_Success)
    }
}
