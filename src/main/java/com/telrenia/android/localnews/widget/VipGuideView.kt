/*
 * Shows a membership promotion card from an inflated layout: styled attributes set the source
 * label and background, gradient shaders colour the title and button texts, and a motion layout is
 * sent toward its end state. setPositionId, called by the host or through refresh, logs a show
 * event and then fills the card either with the user's current membership or with the offer and
 * its yearly discount. Clicks on the whole view and on the card go to debounced actions that
 * receive this view.
 */
package com.telrenia.android.localnews.widget

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.pay.PeriodEnum
import com.telrenia.android.localnews.network.rsp.pay.SubscriptionProduct
import api.UserSession
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.pay.billing.BillingClientWrapper
import common.VipCardClickAction
import app.dialog.AdBlockTransitionListener as VipMotionTransitionListener
import common.VipRootClickAction
import com.telrenia.android.dailynews.databinding.ViewVipGuideBinding

class VipGuideView constructor(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs, 0) {
    lateinit var binding: ViewVipGuideBinding
    /**
     * Read from the first styled attribute and used as the prefix of the analytics event name, as
     * in openProductFrom + "_Show".
     */
    var openProductFrom = ""
    /**
     * Set only through setPositionId; an empty value means the show event is logged without a
     * location.
     */
    var positionId = ""
        private set
    init {
        val root = LayoutInflater.from(context).inflate(R.layout.view_vip_guide, this, false)
        addView(root)
        binding = ViewVipGuideBinding.bind(root)
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.VipGuideView, 0, 0)
        try {
            openProductFrom = typedArray.getString(0) ?: ""
            // Both background checks run in order, so when the flag and a non-zero dimension are
            // both set, the second background replaces the first.
            if (typedArray.getBoolean(1, false)) {
                binding.root.setBackgroundResource(R.drawable.bg_gradient_remove_ad_top_radius)
            }
            if (typedArray.getDimension(2, 0f) != 0f) {
                binding.root.setBackgroundResource(R.drawable.bg_gradient_remove_ad_radius)
            }
        } finally {
            typedArray.recycle()
        }

        // Title and button texts are painted with horizontal gradients
        val width = binding.tvTitle.paint.measureText(binding.tvTitle.text.toString())
        binding.tvTitle.paint.shader = LinearGradient(
            0f,
            0f,
            width,
            0f,
            intArrayOf(ContextCompat.getColor(binding.tvTitle.context, R.color.vip_text_tip_start), ContextCompat.getColor(binding.tvTitle.context, R.color.vip_text_tip_end)),
            null,
            Shader.TileMode.CLAMP
        )

        val widthSub = binding.tvSub.paint.measureText(binding.tvSub.text.toString())
        binding.tvSub.paint.shader = LinearGradient(
            0f,
            0f,
            widthSub,
            0f,
            intArrayOf(ContextCompat.getColor(binding.tvSub.context, R.color.vip_btn_text_start), ContextCompat.getColor(binding.tvSub.context, R.color.vip_btn_text_end)),
            null,
            Shader.TileMode.CLAMP
        )

        // Posted to the view's message queue rather than run during construction.
        binding.motionSub.post { binding.motionSub.transitionToEnd() }
        binding.motionSub.setTransitionListener(VipMotionTransitionListener())
        // Both click actions get the context and this view, so they can read fields such as
        // openProductFrom and positionId.
        binding.root.setDebouncedClickListener(VipRootClickAction(context, this))
        binding.cardSub.setDebouncedClickListener(VipCardClickAction(context, this))
    }

    fun setPositionId(positionId: String) {
        this.positionId = positionId
        // An empty position logs the bare event; otherwise the position is sent as the Location
        // parameter.
        if (TextUtils.isEmpty(positionId)) {
            Analytics.tracker.logEvent(openProductFrom + "_Show")
        } else {
            Analytics.tracker.logEvent(
                "${openProductFrom}_Show",
                "Location",
                positionId
            )
        }
        val userPower = UserSession.getUserPower()
        // A null user power counts as not VIP.
        if (userPower?.isVip() == true) {
            binding.cardSub.isVisible = false
            binding.ivVip2.isVisible = true
            if (userPower.isSubVip()) {
                // Only yearly and monthly periods set a title; any other period leaves the title
                // as it was.
                when (userPower.getMonthType()) {
                    PeriodEnum.YEAR.period -> {
                        binding.tvTitle.text =
                            context.getString(R.string.App_Subscribe_Content6)
                    }
                    PeriodEnum.MONTH.period -> {
                        binding.tvTitle.text =
                            context.getString(R.string.App_Subscribe_Content5)
                    }
                }
            } else {
                binding.tvTitle.text = userPower.getExchangeName()
            }
            binding.tvTitleTip.isVisible = true
            binding.tvDiscount.isVisible = false
            binding.tvTitleTip.text = userPower.showFormatterExpiredTime(context)
        } else {
            // Not a VIP: show the discount of the first yearly product, if any
            BillingClientWrapper.getCachedProductList()?.run {
                val array = ArrayList<SubscriptionProduct>()
                this.list.forEach {
                    if (it.period == PeriodEnum.YEAR.period) {
                        array.add(it)
                    }
                }
                if (array.isNotEmpty()) {
                    // Only the first yearly product in list order decides whether a discount is
                    // shown.
                    if (array[0].hasDiscount()) {
                        binding.tvDiscount.isVisible = true
                        binding.tvTitleTip.isVisible = false
                        binding.tvDiscount.text = binding.root.context.getString(
                            R.string.App_Discount_Off,
                            array[0].showOff()
                        )
                    } else {
                        binding.tvTitleTip.isVisible = true
                    }
                } else {
                    binding.tvTitleTip.isVisible = false
                }
            }
            binding.tvTitle.text = context.getString(R.string.App_Subscribe_Content1)
            binding.tvTitleTip.text = context.getString(R.string.App_Subscribe_Content2)
            binding.cardSub.isVisible = true
            binding.ivVip2.isVisible = false
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0

        /**
         * Re-renders the view with an empty position, which also logs another show event without a
         * location.
         */
        @JvmStatic
        fun refresh(view: VipGuideView) {
            view.setPositionId("")
        }
    }
}
