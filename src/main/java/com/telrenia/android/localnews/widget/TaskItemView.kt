/*
 * Hosts one task-center row inflated from item_task, exposes its binding and offers two static
 * helpers that are callable from Java. The init block adds the inflated row and then checks four
 * children, the gold icon only for presence. It builds ItemTaskBinding from the root and the three
 * text views, throwing with the resource name if any child is missing. switchToHome clears the
 * navigation stack and, from a TaskActivity, posts SwitchNavBottomEvent(0) and finishes.
 * showRewardAd starts a rewarded ad with a fresh listener.
 */
package com.telrenia.android.localnews.widget

import app.ad.AdHelper
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.SwitchNavBottomEvent
import com.telrenia.android.localnews.ui.task.TaskActivity
import common.RewardAdListener
import ext.findActivity
import com.telrenia.android.dailynews.databinding.ItemTaskBinding
import newsdetail.NewsDetailNavigator
import reward.RewardFlag

class TaskItemView(ctx: Context, attrs: AttributeSet?) :
    ConstraintLayout(ctx, attrs, 0) {
    val binding: ItemTaskBinding

    init {
        // Inflated without attaching, then added explicitly, so the layout root becomes a child of
        // this view.
        val view = LayoutInflater.from(ctx).inflate(R.layout.item_task, this, false)
        addView(view)
        ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.iv_gold)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(
                        R.id.iv_gold
                    )
                )
            )
        val tvAction = ViewBindings.findChildViewById<TextView>(view, R.id.tv_action)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(
                        R.id.tv_action
                    )
                )
            )
        val tvCoins = ViewBindings.findChildViewById<TextView>(view, R.id.tv_coins)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(
                        R.id.tv_coins
                    )
                )
            )
        val tvTitle = ViewBindings.findChildViewById<TextView>(view, R.id.tv_title)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    view.resources.getResourceName(
                        R.id.tv_title
                    )
                )
            )
        // The layout root must be a LinearLayout, otherwise this cast throws.
        binding =
            ItemTaskBinding(
                view as LinearLayout,
                tvAction,
                tvCoins,
                tvTitle
            )
    }

    companion object {
        @JvmStatic
        fun switchToHome(tavi: TaskItemView) {
            // If findActivity yields null, nothing happens at all.
            tavi.context.findActivity()?.let {
                // The stack is cleared for any activity, even one that is not a TaskActivity.
                NewsDetailNavigator.clearStack()
                // Only a TaskActivity posts the event and finishes. If ViewModelHolder returns
                // null the post is skipped, but the activity still finishes.
                if (it is TaskActivity) {
                    (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postSticky(
                        false,
                        SwitchNavBottomEvent::class.java.name,
                        SwitchNavBottomEvent(0)
                    )
                    it.finish()
                }
            }
        }

        @JvmStatic
        fun showRewardAd(tavi: TaskItemView, tav: Activity) {
            // Each call creates its own RewardFlag and RewardAdListener bound to tav, and passes
            // the string tag TaskCenter_SeeAD to AdHelper.
            val rewardFlag = RewardFlag()
            AdHelper.showRewardedAd(tav, "TaskCenter_SeeAD", RewardAdListener(tav, rewardFlag))
        }
    }
}
