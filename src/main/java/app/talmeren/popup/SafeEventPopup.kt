/*
 * Bottom dialog that lists safety events. The caller fills events and may set categoryMap and
 * onEventClick; initViews then renders one inflated row per event into a container. Each row shows
 * a category title with its count, a date or date range, a location and a risk label coloured by
 * level. Tapping a row logs the tap, passes the event to onEventClick and dismisses the dialog.
 * events and categoryMap are read only while rendering, so changes made after initViews show up
 * only after another renderEvents call. A VIP guide view is hidden for VIP users and checked again
 * on setup and on each RefreshPowerEvent.
 */
package app.talmeren.popup

import eventbus.EventBusUtil
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBindings
import api.UserSession
import com.bumptech.glide.Glide as ImageLoader
import app.bus.ViewModelHolder
import app.news.util.Analytics
import app.ui.base.BaseBottomDialogFragment
import app.news.util.DateUtils
import app.news.util.setDebouncedClickListener
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.RefreshPowerEvent
import com.telrenia.android.localnews.model.SafeEventModel
import com.telrenia.android.localnews.network.req.CrimeCategoryMap
import com.telrenia.android.localnews.widget.VipGuideView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.telrenia.android.dailynews.databinding.SafeEventItemBinding
import com.telrenia.android.dailynews.databinding.PopSafeEventSingleBinding

class SafeEventPopup : BaseBottomDialogFragment<PopSafeEventSingleBinding>() {

    // 事件点击回调
    var onEventClick: ((SafeEventModel) -> Unit)? = null

    // 待渲染的事件列表
    val events = ArrayList<SafeEventModel>()

    // 分类信息，为空时使用本地映射的文案与图标
    var categoryMap: CrimeCategoryMap? = null

    companion object {

        const val DEFAULT_POSITION = 0

    }

    /**
     * Builds the binding by hand. Each required child is looked up in a fixed order, and missingId
     * tracks the view currently being checked, so the thrown message names the first one that was
     * not found.
     */
    override fun createBinding(): PopSafeEventSingleBinding {

        val layoutView = LayoutInflater.from(context).inflate(R.layout.pop_safe_event_single, null, false)

        // 手动绑定，缺少必需的视图时抛出异常
        var missingId = R.id.cl_content
        if (ViewBindings.findChildViewById<ConstraintLayout>(layoutView, R.id.cl_content) != null) {
            missingId = R.id.iv_close
            val ivClose = ViewBindings.findChildViewById<ShapeableImageView>(layoutView, R.id.iv_close)
            if (ivClose != null) {
                missingId = R.id.safe_event_container
                val safeEventContainer = ViewBindings.findChildViewById<LinearLayout>(layoutView, R.id.safe_event_container)
                if (safeEventContainer != null) {
                    missingId = R.id.view_placeholder
                    val viewPlaceholder = ViewBindings.findChildViewById<View>(layoutView, R.id.view_placeholder)
                    if (viewPlaceholder != null) {
                        missingId = R.id.vip_guide_view
                        val vipGuideView = ViewBindings.findChildViewById<VipGuideView>(layoutView, R.id.vip_guide_view)
                        if (vipGuideView != null) {
                            // The inflated root must itself be a LinearLayout; if it is not, the
                            // cast throws ClassCastException.
                            return PopSafeEventSingleBinding(
                                layoutView as LinearLayout,
                                ivClose,
                                safeEventContainer,
                                viewPlaceholder,
                                vipGuideView
                            )
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + layoutView.resources.getResourceName(missingId))
    }

    override fun initViews() {
        renderEvents(events)
    }

    override fun initListeners() {

        // On each RefreshPowerEvent the VIP guide is evaluated again, so a change in
        // UserSession.isVip() shows up while the dialog is open.
        EventBusUtil.bus?.observeResumed(this, RefreshPowerEvent::class.java.name, Dispatchers.Main.immediate){
            lifecycleScope.launch{
                updateVipGuide()
            }
        }

    }

    /**
     * Sets the guide's initial visibility when the window is prepared.
     */
    override fun setupWindow() {
        updateVipGuide()
    }

    // 动态渲染事件列表
    fun renderEvents(eventList: ArrayList<SafeEventModel>) {

        // Returns without doing anything when no binding is present.
        val binding = binding ?: return

        // Clearing first means repeated calls replace the rows instead of appending duplicates.
        binding.safeEventContainer.removeAllViews()

        for (event in eventList) {

            val context = requireContext() ?: continue

            // The root is passed only for layout params and the row is not attached; addView below
            // attaches rows in list order.
            val itemBinding = SafeEventItemBinding.inflate(
                LayoutInflater.from(activity),
                binding.root,
                false
            )

            // 填充数据
            val baseMap = categoryMap
            // Without categoryMap the label comes from TalmeRenLookup by exact category key. With
            // categoryMap it is the server name. An unknown category leaves the title empty, so
            // the text reads ": 4" instead of "Theft: 4".
            val title = if (baseMap == null) {
                TalmeRenLookup.crimeTypeLabels[event.category]?.let { labelRes ->
                    context.getString(labelRes)
                } ?: ""
            } else {
                val categoryData = baseMap.map?.get(event.category)
                categoryData?.name ?: ""
            }

            itemBinding.tvTitle.text = "$title: ${event.count}"

            // 时间
            itemBinding.tvTime.text = if (event.beginTime == event.endTime) {
                // A single-day event shows one date; otherwise the begin and end dates are joined
                // with a hyphen.
                DateUtils.formatDateSlash(event.beginTime)
            } else {
                "${DateUtils.formatDateSlash(event.beginTime)}-${DateUtils.formatDateSlash(event.endTime)}"
            }
            // 位置
            itemBinding.tvLocation.text = "${event.cityName}, ${event.country} ${event.postalCode}"

            // 风险等级：根据 level 映射文案与颜色
            val levelStr = when (event.level) {
                // Only 1 and 2 map to low and mid; any other level, including 0 or a negative
                // value, is shown as high.
                1 -> context.getString(R.string.App_Map_RiskLow)
                2 -> context.getString(R.string.App_Map_RiskMid)
                else -> context.getString(R.string.App_Map_RiskHigh)
            }

            // The colour uses the same split by level as the label, so the two always agree.
            val colorRes = when (event.level) {
                1 -> R.color.leve_low
                2 -> R.color.leve_mid
                else -> R.color.leve_hight
            }

            // 图标：无分类信息时用本地映射，否则加载网络图标
            if(baseMap == null){

                // A category with no entry in the local map falls back to the generic incidents
                // icon.
                val iconRes = TalmeRenLookup.crimeTypeIcons[event.category] ?: R.drawable.ic_incidents
                itemBinding.ivIcon.setImageResource(iconRes)
            }else{

                // When categoryMap is set, a category that is missing from the map or has no
                // iconUrl loads no image, so the icon view keeps whatever the row layout gives it.
                val iconUrl = baseMap.map?.get(event.category)?.iconUrl
                if(iconUrl!=null){
                    ImageLoader.with(itemBinding.ivIcon).load(iconUrl).into(itemBinding.ivIcon)
                }
            }

            itemBinding.tvLocation.text = "${event.cityName}, ${event.country} ${event.postalCode}"
            itemBinding.tvRisk.text = levelStr
            // The risk colour is applied only while the fragment has an activity.
            activity?.let {
                itemBinding.tvRisk.setTextColor(it.getColor(colorRes))
            }

            // 点击条目：回调事件并关闭弹窗
            itemBinding.root.setDebouncedClickListener {
                Analytics.logEvent("TalmeRen_AccidentPop_SeeMore_Click")
                // The callback runs before dismiss, so it receives the event while the dialog is
                // still showing.
                onEventClick?.invoke(event)
                dismiss()
            }

            // 添加到容器
            binding.safeEventContainer.addView(itemBinding.root)

        }

        // 点击空白占位区域关闭弹窗
        binding.viewPlaceholder.setDebouncedClickListener {
            dismiss()
        }

        // 关闭按钮
        binding.ivClose.setDebouncedClickListener {
            Analytics.logEvent("TalmeRen_AccidentPop_Close_Click")
            dismiss()
        }
    }

    /**
     * Visibility depends only on UserSession.isVip(), and the guide is refreshed only when it is
     * shown.
     */
    fun updateVipGuide() {
        val binding = binding ?: return
        val isPremium = UserSession.isVip()
        if (isPremium) {
            binding.vipGuideView.visibility = View.GONE
        } else {
            binding.vipGuideView.visibility = View.VISIBLE
            VipGuideView.refresh(binding.vipGuideView)
        }
    }
}
