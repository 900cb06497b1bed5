/*
 * Renders a list of NewsCategory chips, each showing the category name with an add or tick icon
 * and colours chosen by the category's check flag. onCreateViewHolder inflates the item layout and
 * builds its binding by hand, failing fast when a required child view is missing. onBindViewHolder
 * styles the row and installs a debounced click handler built from the category and this adapter.
 * The list reference is fixed at construction, so showing a different set of categories means
 * building a new adapter, which is how PreferenceCheckAdapter uses it.
 */
package app.feed

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.news.util.setDebouncedClickListener
import androidx.viewbinding.ViewBindings
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.NewsCategory
import androidx.core.content.ContextCompat
import com.telrenia.android.dailynews.databinding.ItemPreferenceBinding

class PreferenceAdapter(
    val preferences: List<NewsCategory>,
    val context: Context,
    val unSelectListener: (NewsCategory) -> Unit
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {



    inner class PreferenceViewHolder(val binding:ItemPreferenceBinding) : RecyclerView.ViewHolder(binding.root) {

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val preference = preferences[position]
        (holder as PreferenceViewHolder).binding.categoryName.text = preferences[position].name
        // A category whose id is 0 shows no add or tick icon. The else branch is still needed
        // because a recycled holder keeps whatever visibility its previous item set.
        if (preference.id == 0) {
            holder.binding.iconOperate.visibility = View.GONE
        }else {
            holder.binding.iconOperate.visibility = View.VISIBLE
        }
        // Both branches set background, text colour, icon and tint. For example, a checked item
        // gets a c5 background, white text and a white tick, while an unchecked one gets c1_1, t2
        // text and a c5 plus icon, so a recycled row never keeps the previous item's look.
        if (preference.check) {
            holder.binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.c5))
            holder.binding.categoryName.setTextColor(ContextCompat.getColor(context, R.color.white))
            holder.binding.iconOperate.setImageResource(R.drawable.icon_line_determine)
            holder.binding.iconOperate.setColorFilter(ContextCompat.getColor(context, R.color.white))
        }else {
            holder.binding.root.setBackgroundColor(ContextCompat.getColor(context, R.color.c1_1))
            holder.binding.categoryName.setTextColor(ContextCompat.getColor(context, R.color.t2))
            holder.binding.iconOperate.setImageResource(R.drawable.icon_line_add)
            holder.binding.iconOperate.setColorFilter(ContextCompat.getColor(context, R.color.c5))


        }
        holder.binding.root.setDebouncedClickListener(
            CategoryClickHandler(preference, this)
        )


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_preference,parent,false)
        // Tracks the first required child that could not be found
        var missingId = R.id.category_name
        val categoryName = ViewBindings.findChildViewById(view, R.id.category_name) as TextView?
        if (categoryName != null) {
            val root = view as ConstraintLayout
            val iconOperate = ViewBindings.findChildViewById(view, R.id.icon_operate) as AppCompatImageView?
            if (iconOperate != null) {
                // The root is passed twice because the binding has two fields that both refer to
                // the layout's root view.
                val viewBinding = ItemPreferenceBinding(root, categoryName, root, iconOperate)
                return PreferenceViewHolder(viewBinding)
            }
            missingId = R.id.icon_operate
        }
        // The lookups run in order and missingId is updated only when category_name is found, so
        // if category_name exists but icon_operate does not, the message names icon_operate.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun getItemCount(): Int {
        return preferences.size
    }

}
