/*
 * A bottom-sheet dialog guides the user to choose a location. It offers a list of cities, a search
 * entry that opens CitySearchActivity, and a close button. Picking a city, search, close, and a
 * LocationEvent with code 0 each call onDismiss before dismissing. The back key is consumed so it
 * cannot close the dialog. The city list comes from LocationHelper.getEmptyCityList with its first
 * entry dropped.
 */
package app.dialog

import android.view.KeyEvent
import androidx.viewbinding.ViewBinding
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import eventbus.observeEvent
import app.news.util.isDebounced
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import app.ui.decoration.SectionDividerDecoration
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.LocationEvent
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.ui.settings.CitySearchActivity
import kotlinx.coroutines.Dispatchers
import com.telrenia.android.dailynews.databinding.CityItemBinding
import com.telrenia.android.dailynews.databinding.DialogLocationGuideBinding
import location.LocationHelper

class LocationGuideDialogFragment : BaseBottomDialogFragment<ViewBinding>() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    // Dismiss Listener
    var onDismiss: (() -> Unit)? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Consuming BACK leaves the dismiss paths in initListeners as the only ways to close, and
        // each of them invokes onDismiss.
        dialog.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, which runs before onCreateDialog, so the theme is in place before the
        // dialog is built.
        setDialogTheme(R.style.DialogThemeStatus)
    }

    override fun createBinding() = DialogLocationGuideBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        (binding as? DialogLocationGuideBinding)?.run {
            // The decoration needs a context for its colors. If the fragment has none, the list is
            // left without decoration or adapter.
            context?.let {
                // Must be a mutable, non-empty list, because removeFirst below removes its head.
                val list = LocationHelper.getEmptyCityList()
                // The list passes through removeFirst before the adapter gets it.
                list.removeFirst()
                listHotCity.addItemDecoration(
                    SectionDividerDecoration(
                        it,
                        LinearLayoutManager.VERTICAL,
                        ContextCompat.getColor(it, R.color.c3)
                    ).apply {
                        edgeColor = ContextCompat.getColor(it, R.color.c1)
                        // Evaluated when dividers are drawn, after the adapter below has been set.
                        // The argument is compared with the adapter's item count, or with -1
                        // before an adapter exists, and a match filters the divider out.
                        dividerFilter = SectionDividerDecoration.DividerPredicate {
                            it != listHotCity.adapter?.itemCount ?: -1
                        }
                    })
                listHotCity.adapter = CityAdapter(list)
            }
        }
    }

    override fun initListeners() {
        // A LocationEvent with code 0 closes the dialog, watched while at least CREATED, so also while the
        // activity is stopped (a city picked in Settings): the close then allows state loss, as show does.
        observeEvent<LocationEvent>(
            Dispatchers.Main.immediate, Lifecycle.State.CREATED, false, onReceived = {
                if (it.code == 0) {
                    onDismiss?.invoke()
                    dismissAllowingStateLoss()
                }
            })

        (binding as? DialogLocationGuideBinding)?.run {
            llSearch.setDebouncedClickListener {
                // The activity is started before onDismiss and dismiss run.
                requireActivity().startActivity(CitySearchActivity.newIntent(requireActivity(), 1))
                onDismiss?.invoke()
                dismiss()
            }
            ivClose.setDebouncedClickListener {
                onDismiss?.invoke()
                dismiss()
            }
        }
    }

    /**
     * Reads rows straight from the given list. Each bind stores the city on its holder.
     */
    inner class CityAdapter(private val cities: List<City>) :
        RecyclerView.Adapter<CityViewHolder>() {

        override fun onBindViewHolder(holder: CityViewHolder, position: Int) {
            val city = cities[position]
            holder.city = city
            // A null display name shows as empty text.
            holder.binding.cityName.text = city.fullDisplayName ?: ""
            // The holder is its own click listener, so a tap reads the city from the latest bind,
            // including on recycled rows.
            holder.binding.root.setOnClickListener(holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityViewHolder {
            val binding = CityItemBinding.inflate(layoutInflater, parent, false)
            return CityViewHolder(binding)
        }

        override fun getItemCount(): Int {
            return cities.size
        }
    }

    inner class CityViewHolder(val binding: CityItemBinding)
        : RecyclerView.ViewHolder(binding.root),
        View.OnClickListener {
        /**
         * Null until the first bind.
         */
        var city: City? = null

        override fun onClick(v: View?) {
            // A click that falls within the debounce window is dropped entirely.
            if (isDebounced()) return
            city?.let {
                // The city is saved only when one is bound; onDismiss and dismiss run either way.
                CitySearchActivity.saveCity(true, it)
            }
            onDismiss?.invoke()
            dismiss()
        }
    }
}
