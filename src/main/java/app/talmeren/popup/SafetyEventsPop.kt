/*
 * Bottom sheet that lists safety events, one inflated row per event, under a placeholder sized to
 * fill the rest of the screen. initViews renders events, so items added later appear only after
 * another renderEvents call. setupWindow and each RefreshPowerEvent run refreshVipGuide. Tapping a
 * row, the placeholder or the close icon dismisses the sheet.
 */
package app.talmeren.popup

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import api.UserSession
import eventbus.EventBusUtil
import app.news.util.Analytics
import app.news.util.DateUtils
import display.DensityUtils as SeekBarMode
import app.news.util.dipToPx
import app.news.util.setDebouncedClickListener
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.RefreshPowerEvent
import com.telrenia.android.localnews.model.SafeEventModel
import com.telrenia.android.localnews.network.req.CrimeCategoryMap
import com.telrenia.android.localnews.widget.VipGuideView
import com.bumptech.glide.Glide as ImageLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.SafeEventItemBinding
import com.telrenia.android.dailynews.databinding.SafetyEventsPopBinding
import display.DensityUtils

class SafetyEventsPop : BaseBottomDialogFragment<SafetyEventsPopBinding>() {

    val events = arrayListOf<SafeEventModel>()

    /**
     * Receives the tapped row's event just before the sheet dismisses.
     */
    var onSeeMoreClick: ((SafeEventModel) -> Unit)? = null

    /**
     * When null, row labels and icons come from TalmeRenLookup's tables. When set, they come from
     * this map's entry for each category.
     */
    var mCrimeCategoryMap: CrimeCategoryMap? = null

    override fun createBinding(): SafetyEventsPopBinding =
        SafetyEventsPopBinding.inflate(LayoutInflater.from(context))

    override fun initViews() {
        renderEvents(events)
    }

    override fun initListeners() {
        // Each event launches VipGuideRefreshAction in lifecycleScope, which re-checks
        // UserSession.isVip through refreshVipGuide.
        EventBusUtil.subscribeSticky<RefreshPowerEvent>(this) {
            lifecycleScope.launch {
                VipGuideRefreshAction(this@SafetyEventsPop).invoke()
            }
        }
    }

    override fun setupWindow() {
        refreshVipGuide()
    }

    /**
     * Does nothing once the binding is gone. The placeholder height is screenHeight minus 148dp,
     * minus barHeight, minus another 79dp when there are two or more events. With one event it is
     * screenHeight − 148dp − barHeight.
     */
    fun renderEvents(list: ArrayList<SafeEventModel>) {
        val binding = this.binding ?: return
    val screenHeight = DensityUtils.screenHeight()
        val screenWidth = DensityUtils.screenWidth()
        val listHeight: Number = if (list.size > 1) 79.dipToPx() else 0
        var barHeight = SeekBarMode.statusBarHeight(requireContext())
        val emptyLP = binding.viewPlaceholder.layoutParams
        // barHeight starts as the status bar height. On SDKs above UPSIDE_DOWN_CAKE it becomes
        // twice the nav bar height. Otherwise, on screens whose height-to-width ratio is not below
        // 1.3, it becomes the nav bar height.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            barHeight = SeekBarMode.navBarHeight(requireContext()) * 2
        } else if (!(screenHeight / screenWidth < 1.3)) {
            barHeight = SeekBarMode.navBarHeight(requireContext())
        }
        val useHeight = 148.dipToPx() + (listHeight.toInt() + barHeight)

        emptyLP.height = (screenHeight - useHeight).toInt()
        binding.viewPlaceholder.layoutParams = emptyLP

        // Clearing first keeps a repeated render from stacking duplicate rows.
        binding.safeEventContainer.removeAllViews()

        list.forEach { safeEvent ->
            val ctx = requireContext()
            // binding.root supplies layout params only; the row is attached at the end of the
            // loop.
            val item = SafeEventItemBinding.inflate(LayoutInflater.from(activity), binding.root, false)

            val categoryMap = mCrimeCategoryMap
            // A missing lookup entry or map name gives an empty label, so the text reads like ":
            // 3".
            val typeText = if (categoryMap == null) {
                val typeResId = TalmeRenLookup.crimeTypeLabels[safeEvent.category]
                if (typeResId != null) ctx.getString(typeResId) else ""
            } else {
                categoryMap.map?.get(safeEvent.category)?.name.orEmpty()
            }

            item.tvTypeCount.text = "$typeText: ${safeEvent.count}"
            // Equal begin and end times print one date; otherwise the two formatted dates are
            // joined by a dash.
            item.tvTime.text = if (safeEvent.beginTime == safeEvent.endTime) {
                DateUtils.formatDateSlash(safeEvent.beginTime)
            } else {
                "${DateUtils.formatDateSlash(safeEvent.beginTime)}-${
                    DateUtils.formatDateSlash(
                        safeEvent.endTime
                    )
                }"
            }

            item.tvLocation.text = "${safeEvent.cityName}, ${safeEvent.country} ${safeEvent.postalCode}"
            // Level 1 is low and 2 is mid; any other value, 0 included, shows as high risk, with
            // the matching color below.
            val levelStr = when (safeEvent.level) {
                1 -> ctx.getString(R.string.App_Map_RiskLow)
                2 -> ctx.getString(R.string.App_Map_RiskMid)
                else -> ctx.getString(R.string.App_Map_RiskHigh)
            }

            val levelColorResId = when (safeEvent.level) {
                1 -> R.color.leve_low
                2 -> R.color.leve_mid
                else -> R.color.leve_hight
            }

            if (categoryMap == null) {
                val iconResId =
                    TalmeRenLookup.crimeTypeIcons[safeEvent.category] ?: R.drawable.ic_incidents
                item.ivIcon.setImageResource(iconResId)
            } else {
                // If the map has no entry or iconUrl for the category, the icon keeps its inflated
                // image.
                categoryMap.map?.get(safeEvent.category)?.iconUrl?.let {
                    ImageLoader.with(item.ivIcon).load(it).into(item.ivIcon)
                }
            }

            item.tvLocation.text = "${safeEvent.cityName}, ${safeEvent.country} ${safeEvent.postalCode}"
            item.tvRiskLevel.text = levelStr
            // The risk color is set only while the fragment has an activity.
            activity?.let { item.tvRiskLevel.setTextColor(it.getColor(levelColorResId)) }

            item.root.setDebouncedClickListener {
                Analytics.logEvent("TalmeRen_AccidentPop_SeeMore_Click")
                onSeeMoreClick?.invoke(safeEvent)
                dismiss()
            }

            binding.safeEventContainer.addView(item.root)
        }

        // These listeners are set again on every render, replacing the earlier ones.
        binding.viewPlaceholder.setDebouncedClickListener {
            dismiss()
        }
        binding.ivClose.setDebouncedClickListener {
            Analytics.logEvent("TalmeRen_AccidentPop_Close_Click")
            dismiss()
        }
    }

    fun refreshVipGuide() {
        // Does nothing once the binding is gone. VIP users get the guide hidden; others get it
        // shown and refreshed through VipGuideView.refresh.
        val binding = this.binding ?: return
        if (UserSession.isVip()) {
            binding.vipGuideView.visibility = View.GONE
        } else {
            binding.vipGuideView.visibility = View.VISIBLE
            VipGuideView.refresh(binding.vipGuideView)
        }
    }
}
