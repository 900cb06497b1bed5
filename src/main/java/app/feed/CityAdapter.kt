/*
 * Backs a paged city list that runs in one of two modes: a picker whose first row is a location
 * header, or a search list that colours keyword matches and shows a feedback form for results
 * without a service id. getItemViewType returns a layout id per position, onCreateViewHolder maps
 * that id to one of three holders, and both bind overloads route each holder to its own bind or
 * state method. Selections and feedback go out through OnCitySelectListener, and the header reads
 * saved cities from MMKV on every bind.
 */
package app.feed

import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.news.util.Analytics
import app.news.util.isDebounced
import app.news.util.setDebouncedClickListener
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.City
import com.tencent.mmkv.MMKV
import androidx.paging.PagingDataAdapter
import java.util.Locale
import json.GsonProvider
import com.telrenia.android.dailynews.databinding.CityItemBinding
import com.telrenia.android.dailynews.databinding.ItemCityLocationBinding
import com.telrenia.android.dailynews.databinding.ItemSearchCityReportBinding
import location.CityLocator
import location.LocationHelper

class CityAdapter(
    val searchMode: Boolean,
    val onSelectListener: OnCitySelectListener,
    val hideLocation: Boolean
) : PagingDataAdapter<City, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    /**
     * Read inside CityItemViewHolder.bind, so a new keyword only shows on rows bound after it is
     * set.
     */
    var searchKeyword: String? = null
    var highlightColor = 0xFFEC1A19.toInt()

    /**
     * Layout ids double as view types so onCreateViewHolder can inflate from the same value;
     * outside search mode, position 0 always gets the location header whatever item sits there.
     */
    override fun getItemViewType(position: Int) = if (searchMode) {
        if (getItem(position)?.serviceCityId.isNullOrEmpty()) {
            R.layout.item_search_city_report
        } else {
            R.layout.item_city
        }
    } else {
        if (position == 0) {
            R.layout.item_city_location
        } else {
            R.layout.item_city
        }
    }

    /**
     * The city is fetched for every holder but SearchCityViewHolder only needs the position.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val city = getItem(position)
        when (holder) {
            is CityItemViewHolder -> holder.bind(city)
            is CityViewHolder -> holder.bind(city)
            is SearchCityViewHolder -> holder.updateEmptyState(position)
            else -> {}
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            // The else branch covers R.layout.item_city, the only remaining type returned by
            // getItemViewType.
            R.layout.item_city_location -> CityViewHolder(ItemCityLocationBinding.bind(inflater.inflate(R.layout.item_city_location, parent, false)))
            R.layout.item_search_city_report -> SearchCityViewHolder(ItemSearchCityReportBinding.bind(inflater.inflate(R.layout.item_search_city_report, parent, false)))
            else -> CityItemViewHolder(CityItemBinding.inflate(inflater, parent, false))
        }
    }

    /**
     * A non-empty payload triggers the same rebind as a full bind, just without the delegation
     * below.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            val city = getItem(position)
            when (holder) {
                is CityViewHolder -> holder.bind(city)
                is CityItemViewHolder -> holder.bind(city)
                is SearchCityViewHolder -> holder.updateEmptyState(position)
                else -> {}
            }
            return
        }
        onBindViewHolder(holder, position)
    }

    inner class SearchCityViewHolder(private val binding: ItemSearchCityReportBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            val noFind = binding.root.context.getString(R.string.App_Countryfind_No)
            val feedback = binding.root.context.getString(R.string.App_Countryfind_Feedback)
            val tipText = "$noFind $feedback"
            val tip = SpannableString(tipText)
            // The span covers the first occurrence of the feedback text; with a 10-char noFind and
            // 8-char feedback, start is 11 and end 19, skipping the joining space.
            val start = tipText.indexOf(feedback)
            val end = feedback.length + start
            tip.setSpan(object : ClickableSpan() {
                // Tapping the link swaps the tip for the input form; updateEmptyState swaps them
                // back on the next bind.
                override fun onClick(widget: View) {
                    Analytics.report("Citynofind_Feedback_Click")
                    binding.llAddCityInfo.isVisible = true
                    binding.tvOnFindTip.isGone = true
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tip.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(binding.root.context, R.color.c5)),
                start,
                end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            binding.tvOnFindTip.text = tip
            // Without a LinkMovementMethod the ClickableSpan would draw but not receive taps.
            binding.tvOnFindTip.movementMethod = LinkMovementMethod.getInstance()


            // Inputs are trimmed and only a non-empty city is sent, so admin and code may arrive
            // empty.
            binding.tvSubmit.setDebouncedClickListener {
                Analytics.report("Citynofind_Feedback_Submit_Click")
                val admin = binding.etAdmin.text?.toString()?.trim().orEmpty()
                val city = binding.etCity.text?.toString()?.trim().orEmpty()
                val code = binding.etCode.text?.toString()?.trim().orEmpty()
                if (city.isNotEmpty()) {
                    onSelectListener.onFeedbackSubmit(admin, city, code)
                }
            }

            // Checks the untrimmed text, so "  " enables the button but the submit listener then
            // sees an empty city and sends nothing.
            binding.etCity.doAfterTextChanged { text ->
                binding.tvSubmit.isEnabled = text?.isNotEmpty() == true
            }
        }

        /**
         * Only the first row shows the empty-result block; every bind also resets the form to
         * hidden, because recycled views keep their last state.
         */
        fun updateEmptyState(position: Int) {
            if (position == 0) {
                binding.llEmpty.isVisible = true
                binding.tvTitleTip.setText(R.string.App_NoMatchCity3)
            } else {
                binding.llEmpty.isGone = true
                binding.tvTitleTip.setText(R.string.App_Countryfind_FeedbackTips)
            }
            binding.llAddCityInfo.isGone = true
            binding.tvOnFindTip.isVisible = true
            binding.tvSubmit.isEnabled = binding.etCity.text?.isNotEmpty() == true
        }

        /**
         * Clearing etCity also runs the doAfterTextChanged listener, which disables submit.
         */
        fun clearInputs() {
            binding.etAdmin.setText("")
            binding.etCity.setText("")
            binding.etCode.setText("")
        }
    }

    inner class CityViewHolder(private val binding: ItemCityLocationBinding) : RecyclerView.ViewHolder(binding.root) {


        /**
         * The city argument only feeds refreshName and refreshRegion; with hideLocation set the
         * block is hidden and no click listeners are attached.
         */
        fun bind(city: City?) {
            if (hideLocation) {
                binding.locationLl.isGone = true
            } else {
                binding.ivCountry.setImageResource(LocationHelper.getCountryFlagResId(LocationHelper.getSelectedCountry()))
                binding.tvLocation.text = CityLocator.getCityAndState()
                // Any country code not listed, including an empty one, shows the USA label.
                binding.tvCountrry.text = when (LocationHelper.getSelectedCountry()) {
                    "ID" -> binding.root.context.getString(R.string.App_Indonesia)
                    "SG" -> binding.root.context.getString(R.string.App_Singapore)
                    "BR" -> binding.root.context.getString(R.string.App_BR)
                    "CA" -> binding.root.context.getString(R.string.App_CA)
                    "AU" -> binding.root.context.getString(R.string.App_AU)
                    "JP" -> binding.root.context.getString(R.string.App_JP)
                    "KR" -> binding.root.context.getString(R.string.App_Korea)
                    else -> binding.root.context.getString(R.string.App_USA)
                }

                binding.locationLl.setOnClickListener(LocationClickListener(this@CityAdapter))

                // A failed read falls back to an empty string, and a parse failure falls back to
                // null, so a missing or broken entry just hides the history row.
                val historyCity = try {
                    val historyStr = try {
                        MMKV.defaultMMKV().decodeString("history_select_city").orEmpty()
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }
                    GsonProvider.getGson().fromJson(historyStr, City::class.java)
                } catch (e: Exception) {
                    e.toString()
                    null
                }

                val currentCity = try {
                    val currentPreStr = try {
                        MMKV.defaultMMKV().decodeString("key_current_city_bean").orEmpty()
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }
                    GsonProvider.getGson().fromJson(currentPreStr, City::class.java)
                } catch (e: Exception) {
                    e.toString()
                    null
                }

                // The saved country code is copied onto the history city before it reaches the
                // click listener, with "US" when nothing is stored.
                historyCity?.iso = try {
                    MMKV.defaultMMKV().decodeString("key_select_country").orEmpty()
                } catch (e: Exception) {
                    e.toString()
                    ""
                }.ifEmpty { "US" }
                // The bound item's ASCII names win when present; otherwise the saved current city
                // supplies them. For example, history Springfield/Illinois against current
                // Springfield/Missouri differs in state, so the history row appears.
                val refreshName = city?.cityNameAscii.takeIf { !it.isNullOrEmpty() } ?: currentCity?.cityNameAscii
                val refreshRegion = city?.stateNameAscii.takeIf { !it.isNullOrEmpty() } ?: currentCity?.stateNameAscii
                // The history row shows when its name or its state differs from the
                // current city's.
                if (historyCity != null && historyCity.cityName.isNotEmpty()
                    && (historyCity.cityNameAscii != refreshName
                    || historyCity.stateNameAscii != refreshRegion)
                ) {
                    binding.llHistoryCity.isVisible = true
                    binding.vHistoryCityLine.isVisible = true
                    binding.tvHistoryCity.text = historyCity.displayCityName
                    binding.llHistoryCity.setOnClickListener(HistoryCityClickListener(this@CityAdapter, historyCity, 0))
                } else {
                    binding.llHistoryCity.isGone = true
                    binding.vHistoryCityLine.isGone = true
                    // Removing the listener stops a recycled header from still opening a previous
                    // history city.
                    binding.llHistoryCity.setOnClickListener(null)
                }
            }

        }
    }

    /**
     * onCitySelected is called with true from CityItemViewHolder; onFeedbackSubmit gets trimmed
     * values with a non-empty city.
     */
    interface OnCitySelectListener {
        fun onCitySelected(isLocationBased: Boolean, city: City?)
        fun onFeedbackSubmit(admin: String, city: String, code: String)
    }

    inner class CityItemViewHolder(private val binding: CityItemBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        private var city: City? = null

        fun bind(city: City?) {
            this.city = city
            // A null city leaves the name empty; outside search mode the plain name is shown with
            // no spans.
            binding.tvCityName.text = city?.run {
                if (searchMode) {
                    val spannable = SpannableString(fullDisplayName)
                    val color = highlightColor
                    val keyword = searchKeyword
                    // Colour every case-insensitive match of the keyword; back-to-back matches share one span
                    if (keyword != null && keyword.isNotEmpty() && !TextUtils.isEmpty(spannable)) {
                        val keywordLength = keyword.length
                        // Both text and keyword are lowercased with Locale.ROOT, so matching
                        // ignores case, while spans are placed on the original-case spannable
                        // using the lowercase indices.
                        val lowerText = spannable.toString().lowercase(Locale.ROOT)
                        var start = lowerText.indexOf(keyword.lowercase(Locale.ROOT))
                        var span: ForegroundColorSpan? = null
                        var lastEnd = -1
                        var spanStart = -1
                        var end = start + keywordLength
                        // Each pass searches again from the previous match end, so matches never
                        // overlap; "aaa" with keyword "aa" colours only the first two letters.
                        while (start != -1 && end <= lowerText.length) {
                            // When a match starts exactly where the last one ended, the existing
                            // span and spanStart are kept, and setSpan on the same span object
                            // stretches its range. For "Banana" with "an", the first span covers 1
                            // to 3 and the second match extends it to 1 to 5.
                            if (lastEnd != start) {
                                span = ForegroundColorSpan(color)
                                spanStart = start
                            } else if (span == null) {
                                span = ForegroundColorSpan(color)
                            }
                            spannable.setSpan(span, spanStart, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            start = lowerText.indexOf(keyword.lowercase(Locale.ROOT), end)
                            lastEnd = end
                            end = start + keywordLength
                        }
                    }
                    spannable
                } else {
                    fullDisplayName
                }
            } ?: ""
            // The holder is its own listener, so the click reads whichever city was bound last.
            binding.root.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            // Repeated taps caught by isDebounced are dropped before the callback.
            if (isDebounced()) return
            onSelectListener.onCitySelected(true, city)
        }
    }

    companion object {
        val NO_CHANGE_TOKEN = Any()

        /**
         * areItemsTheSame returns false for every pair, so DiffUtil handles each new page as
         * removals and inserts rather than in-place changes.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<City>() {
            override fun areItemsTheSame(oldItem: City, newItem: City): Boolean {
                return false
            }

            override fun areContentsTheSame(oldItem: City, newItem: City): Boolean {
                return false
            }

            override fun getChangePayload(oldItem: City, newItem: City): Any {
                return NO_CHANGE_TOKEN
            }
        }
    }
}
