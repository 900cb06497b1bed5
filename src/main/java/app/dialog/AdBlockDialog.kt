/*
 * Shows a bottom sheet that offers two ways to stop seeing ads: watching a rewarded ad, capped at
 * three uses counted in MMKV, or opening the subscription screen, with yearly-plan details taken
 * from the billing cache. createBinding builds the view binding. initViews fills in texts from the
 * cached products and the stored reward count. initListeners starts the looping animation and
 * wires the three buttons, and each button logs an Analytics event tagged with the from source.
 * The companion keeps a shared showing flag, set in initViews and cleared in onDismiss, and has
 * entry points that preload a rewarded ad and may record that the guide was shown; showInternal
 * skips the sheet for VIP users.
 */
package app.dialog

import android.graphics.LinearGradient
import android.graphics.Shader
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.pay.PeriodEnum
import com.telrenia.android.localnews.ui.splash.BaseSplashActivity
import com.telrenia.android.localnews.ui.vip.ProductionActivity
import com.tencent.mmkv.MMKV
import api.UserSession
import app.ad.AdHelper
import app.ad.AdPreloader
import app.news.util.Analytics
import app.news.util.DateUtils
import app.news.util.setDebouncedClickListener
import app.news.util.showToast
import app.pay.billing.BillingClientWrapper
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.databinding.DialogAdBlockadsBinding

class AdBlockDialog : BaseBottomDialogFragment<ViewBinding>() {

    /**
     * Source tag sent with every Analytics event of this sheet; initViews replaces it with the
     * "from" argument and keeps "-" when that argument is missing.
     */
    var from: String = "-"

    override fun createBinding(): ViewBinding {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_ad_blockads, null, false)
        // Each required view is looked up in turn; the last id tried is reported when one is missing.
        var missingId = R.id.action_open
        val actionOpen = ViewBindings.findChildViewById<MaterialCardView>(view, missingId)
        if (actionOpen != null) {
            missingId = R.id.barrier
            // The barrier, iv_light, iv_reward, iv_vip, tv_remove and tv_reward views are only
            // checked for presence; the binding does not keep them.
            if (ViewBindings.findChildViewById<Barrier>(view, missingId) != null) {
                missingId = R.id.cl_sub
                val clSub = ViewBindings.findChildViewById<MaterialCardView>(view, missingId)
                if (clSub != null) {
                    missingId = R.id.iv_light
                    if (ViewBindings.findChildViewById<ShapeableImageView>(view, missingId) != null) {
                        missingId = R.id.iv_reward
                        if (ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) != null) {
                            missingId = R.id.iv_vip
                            if (ViewBindings.findChildViewById<AppCompatImageView>(view, missingId) != null) {
                                missingId = R.id.mb_close
                                val mbClose = ViewBindings.findChildViewById<MaterialButton>(view, missingId)
                                if (mbClose != null) {
                                    missingId = R.id.motion_sub
                                    val motionSub = ViewBindings.findChildViewById<MotionLayout>(view, missingId)
                                    if (motionSub != null) {
                                        missingId = R.id.tv_discount
                                        val tvDiscount = ViewBindings.findChildViewById<TextView>(view, missingId)
                                        if (tvDiscount != null) {
                                            missingId = R.id.tv_recommend
                                            val tvRecommend = ViewBindings.findChildViewById<TextView>(view, missingId)
                                            if (tvRecommend != null) {
                                                missingId = R.id.tv_remove
                                                if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                                    missingId = R.id.tv_remove_ad
                                                    val tvRemoveAd =
                                                        ViewBindings.findChildViewById<TextView>(view, missingId)
                                                    if (tvRemoveAd != null) {
                                                        missingId = R.id.tv_reward
                                                        if (ViewBindings.findChildViewById<TextView>(view, missingId) != null) {
                                                            missingId = R.id.tv_reward_tip
                                                            val tvRewardTip =
                                                                ViewBindings.findChildViewById<TextView>(view, missingId)
                                                            if (tvRewardTip != null) {
                                                                missingId = R.id.tv_vip_tip
                                                                val tvVipTip =
                                                                    ViewBindings.findChildViewById<TextView>(view, missingId)
                                                                if (tvVipTip != null) {
                                                                    // Reached only when every looked-up id resolves; the
                                                                    // root is cast to ConstraintLayout, so a layout with
                                                                    // a different root type throws ClassCastException
                                                                    // here.
                                                                    return DialogAdBlockadsBinding(
                                                                        view as ConstraintLayout,
                                                                        actionOpen,
                                                                        clSub,
                                                                        mbClose,
                                                                        motionSub,
                                                                        tvDiscount,
                                                                        tvRecommend,
                                                                        tvRemoveAd,
                                                                        tvRewardTip,
                                                                        tvVipTip
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the int id into its package:type/entry name for the exception
        // message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Reads the source tag, marks the sheet as showing and logs the show event; the offer texts,
     * reward count and tip gradient are set only when binding is non-null.
     */
    override fun initViews() {

        arguments?.apply {
            from = getString("from") ?: "-"
        }

        // Set before any of the view setup below; onDismiss clears it again.
        showing = true
        Analytics.logEventWithParam("NoAD_Pop_Show", "From", from)

        binding?.let {
            it as DialogAdBlockadsBinding
            // A null cache means no product data is available, so the plain remove-ad text is
            // shown and the recommend and discount labels are hidden.
            val item = BillingClientWrapper.getCachedProductList()
            if (item == null) {
                it.tvRecommend.visibility = View.GONE
                it.tvRemoveAd.visibility = View.VISIBLE
                it.tvDiscount.visibility = View.GONE
            } else {
                // Only yearly products count, and if there are several the first in list order is
                // used. Example: a cached list [monthly, yearly with isRecommend true and a
                // discount] shows tvRecommend with recommendContent(), hides tvRemoveAd and shows
                // tvDiscount with showOff().
                val list =
                    item.list.filter { it1 -> it1.period == PeriodEnum.YEAR.period }
                if (list.isNotEmpty()) {
                    val product = list[0]
                    if (product.isRecommend) {
                        it.tvRecommend.visibility = View.VISIBLE
                        it.tvRemoveAd.visibility = View.GONE
                        it.tvRecommend.text = it.root.context.getString(
                            R.string.App_Subscribe_Content10,
                            product.recommendContent()
                        )
                    } else {
                        it.tvRecommend.visibility = View.GONE
                        it.tvRemoveAd.visibility = View.VISIBLE
                    }

                    if (product.hasDiscount()) {
                        it.tvDiscount.visibility = View.VISIBLE
                        it.tvDiscount.text = it.root.context.getString(
                            R.string.App_Discount_Off,
                            product.showOff()
                        )
                    } else {
                        it.tvDiscount.visibility = View.GONE
                    }
                } else {
                    // With no yearly product, the same fallback applies as for an empty cache.
                    it.tvRecommend.visibility = View.GONE
                    it.tvRemoveAd.visibility = View.VISIBLE
                    it.tvDiscount.visibility = View.GONE
                }
            }


            // Count of rewarded ads already used, formatted into the tip text; a failed MMKV read
            // shows 0.
            val rewardUsedTimes =
                try {
                    MMKV.defaultMMKV().decodeInt(MMKV_KEY_REWARD_USED_TIME, 0)
                } catch (e: Exception) {
                    e.toString()
                    0
                }
            it.tvRewardTip.text = it.tvRewardTip.context.getString(
                R.string.App_Subscribe_Content13,
                "$rewardUsedTimes"
            )

            // The gradient runs horizontally from x=0 to the measured width of the current tip
            // text, so its start and end colors fall on the first and last glyphs, and CLAMP holds
            // the end colors past those bounds. The width is measured once, from the text as it
            // stands here.
            val textWidth = it.tvVipTip.paint.measureText(it.tvVipTip.text.toString())
            val linearGradient =
                LinearGradient(
                    0f,
                    0f,
                    textWidth,
                    0f,
                    intArrayOf(
                        androidx.core.content.ContextCompat.getColor(it.tvVipTip.context, R.color.vip_text_tip_start),
                        androidx.core.content.ContextCompat.getColor(it.tvVipTip.context, R.color.vip_text_tip_end)
                    ),
                    null,
                    Shader.TileMode.CLAMP
                )
            it.tvVipTip.paint.shader = linearGradient
        }
    }

    /**
     * The motion_sub transition is started through post, so it runs after layout, and
     * AdBlockTransitionListener keeps it looping; each button logs its event before acting.
     */
    override fun initListeners() {
        binding?.let {
            it as DialogAdBlockadsBinding
            it.motionSub.post { it.motionSub.transitionToEnd() }
            it.motionSub.setTransitionListener(AdBlockTransitionListener())
            it.actionOpen.setDebouncedClickListener {
                // Does nothing once the fragment is no longer attached to an activity.
                val activity = activity ?: return@setDebouncedClickListener
                // A new BooleanRef is made on each click, so every ad attempt gets its own flag.
                val shown = kotlin.jvm.internal.Ref.BooleanRef()
                Analytics.logEventWithParam("NoAD_Pop_Click", "From", from)
                // The cap is three rewarded uses: with a stored count of 3 or more, the toast is
                // shown instead of an ad; at 2 the ad is still offered.
                if (AdBlockDialogHelper.getRewardUsedTime() >= 3) {
                    showToast(activity.getString(R.string.App_Subscribe_Content16))
                    return@setDebouncedClickListener
                }
                AdHelper.showRewardedAd(
                    activity, "Reward",
                    RewardAdHandler(activity, shown, this@AdBlockDialog)
                )
            }

            it.mbClose.setDebouncedClickListener {
                Analytics.logEventWithParam(
                    "NoAD_Pop_Close_Click",
                    "From", from
                )
                dismiss()
            }

            // Opens the product screen with source "NoAdPop" while the fragment is still attached;
            // the sheet is dismissed either way.
            it.clSub.setDebouncedClickListener {
                Analytics.logEventWithParam(
                    "NoAD_SubscribeOneYear_Click",
                    "From", from
                )
                activity?.let { activity ->
                    ProductionActivity.start(activity, "NoAdPop")
                }
                dismiss()
            }
        }
    }

    /**
     * Clears the shared flag before the base dismissal runs.
     */
    override fun onDismiss(dialog: DialogInterface) {
        showing = false
        super.onDismiss(dialog)
    }

    /**
     * VIP users never see the sheet, because the early return skips the base show.
     */
    override fun showInternal(fragmentManager: FragmentManager) {
        if (UserSession.isVip()) {
            return
        }
        super.showInternal(fragmentManager)
    }

    /**
     * Holds the MMKV keys, the shared showing flag and the entry points; each MMKV access catches
     * exceptions and then returns a default or skips the write.
     */
    companion object AdBlockDialogHelper {

        private const val MMKV_KEY_AD_BLOCK_GUIDE_SHOW = "mmkv_key_ad_block_guide_show"
        private const val MMKV_KEY_REWARD_USED_TIME = "mmkv_key_reward_used_time"

        /** True while a sheet is up; AdHelper holds the insert-scene ad back meanwhile. */
        private var showing = false

        fun isShowing(): Boolean = showing

        /**
         * Reports whether created() or an "OpenApp" call to showDialog has stored the guide flag;
         * returns false when MMKV cannot be read.
         */
        fun isAdBlockGuideShown(): Boolean {
            return try {
                MMKV.defaultMMKV().decodeBool(MMKV_KEY_AD_BLOCK_GUIDE_SHOW, false)
            } catch (e: Exception) {
                e.toString()
                return false;
            }
        }


        /**
         * Stored count of rewarded-ad uses, 0 when unset or unreadable; the three-use cap on the
         * open button reads it.
         */
        private fun getRewardUsedTime(): Int {
            return try {
                MMKV.defaultMMKV().decodeInt(MMKV_KEY_REWARD_USED_TIME, 0)
            } catch (e: Exception) {
                e.toString()
                return 0;
            }
        }

        /**
         * Reads and then writes the count: a stored 2 becomes 3, after which the open button only
         * shows the limit toast. A failed write leaves the count unchanged.
         */
        fun incrementRewardUsedTime() {
            val rewardUsedTimes = getRewardUsedTime()
            try {
                MMKV.defaultMMKV()
                    .encode(MMKV_KEY_REWARD_USED_TIME, rewardUsedTimes + 1)
            } catch (e: Exception) {
                e.toString()
            }
        }

        /**
         * Builds a sheet tagged "OpenApp" without showing it, after preloading a rewarded ad and
         * storing the guide flag; the caller is left to show the result.
         */
        fun created(): AdBlockDialog {
            AdPreloader.loadRewardAd()
            val now = System.currentTimeMillis()
            DateUtils.formatIsoDate(now)
            try {
                MMKV.defaultMMKV().encode(MMKV_KEY_AD_BLOCK_GUIDE_SHOW, true)
            } catch (e: Exception) {
                e.toString()
            }
            return AdBlockDialog().apply {
                arguments = Bundle().apply {
                    putString("from", "OpenApp")
                }
            }
        }

        /**
         * Preloads a rewarded ad, then shows a sheet tagged with from through showInternal, which
         * skips VIP users.
         */
        fun showDialog(fragmentManager: FragmentManager, from: String) {
            AdPreloader.loadRewardAd()
            val dialog = AdBlockDialog()
            dialog.arguments = Bundle().apply {
                putString("from", from)
            }
            dialog.showInternal(fragmentManager)
            // Only the "OpenApp" source stores the guide flag, and it does so after showInternal,
            // whether or not the VIP check skipped the sheet.
            if ("OpenApp" == from) {
                val now = System.currentTimeMillis()
                DateUtils.formatIsoDate(now)
                try {
                    MMKV.defaultMMKV().encode(MMKV_KEY_AD_BLOCK_GUIDE_SHOW, true)
                } catch (e: Exception) {
                    e.toString()
                }
            }

        }
    }
}
