/*
 * Shows selectable countries in a RecyclerView and tracks the choice by ISO code in selectedIso,
 * while selectedIndex is only learned when the matching row is bound. A tap stores the new code
 * and rebinds the old and new rows. Binding the selected row shows its check mark and reports it
 * through onSelect, so onSelect fires on every bind of that row, not only on taps.
 */
package app.country

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.databinding.ViewCommonSelectCountryItemBinding
import com.telrenia.android.localnews.model.CountryBean

class CountryAdapter(
    val onSelect: (View, Any) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var selectedIso = ""
    /**
     * Stays at 0 until a row whose iso equals selectedIso is bound.
     */
    var selectedIndex = 0

    var countries = ArrayList<CountryBean>()

    fun updateData(countries: List<CountryBean>, selectedCountryCode: String) {
        this.countries.clear()
        this.countries.addAll(countries)
        selectedIso = selectedCountryCode
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder !is CountryViewHolder) return
        val country = countries[position]
        holder.binding.tvCountry.text = country.name
        holder.binding.ivCountry.setImageResource(country.resId)

        holder.bindSelection(position)
        holder.binding.root.setDebouncedClickListener{
            // selectedIndex still names the old row here, and binding the new row moves it.
            // Example: with row 2 selected, tapping row 5 makes row 2 hide its mark, row 5 show
            // its mark, and selectedIndex become 5.
            if (position != selectedIndex) {
                selectedIso = country.iso
                notifyItemChanged(selectedIndex, "uncheck")
                notifyItemChanged(position, "uncheck")
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ViewCommonSelectCountryItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CountryViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The default super implementation forwards to the two-argument bind. A payload rebind
        // therefore also reloads text, image and click listener, and bindSelection runs twice.
        super.onBindViewHolder(holder, position, payloads)
        if (holder !is CountryViewHolder) return
        holder.bindSelection(position)
    }

    override fun getItemCount() = countries.size

    inner class CountryViewHolder(val binding: ViewCommonSelectCountryItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bindSelection(position: Int) {
            val country = countries[position]
            if (country.iso == selectedIso) {
                onSelect.invoke(binding.root, country)
                binding.adopt.visibility = View.VISIBLE
                selectedIndex = position
            } else {
                binding.adopt.visibility = View.GONE
            }
        }

    }
}
