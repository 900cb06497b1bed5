/*
 * Hosts a toolbar-less screen inflated from the coupon layout, opened through the shared LAUNCHER.
 * During init it reads a stored update-version JSON string from MMKV and shows an update dialog
 * when that string parses to an object.
 */
package com.telrenia.android.localnews.ui.home.coupon

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.network.rsp.UpdateVersion
import com.tencent.mmkv.MMKV
import app.newslist.BaseBindingActivity
import app.dialog.UpdateDialogFragment
import java.util.Objects
import json.GsonProvider
import com.telrenia.android.dailynews.databinding.ActivityCouponBinding

class CouponActivity : BaseBindingActivity<ActivityCouponBinding>() {
    companion object {
        @JvmField
        val LAUNCHER = Launcher()
    }

    class Launcher {
        /**
         * A null activity starts nothing, because the launch returns before the Intent is
         * built.
         */
        fun start(activity: Activity?) {
            if (activity == null) return
            val intent = Intent(activity, CouponActivity::class.java)
            activity?.startActivity(intent)
        }
    }

    override fun hasToolbar(): Boolean = false

    /**
     * The view is inflated without attaching it to parent, so the binding owns an unattached root
     * that must be a ConstraintLayout, or the cast throws.
     */
    override fun createBinding(parent: ViewGroup?): ActivityCouponBinding {
        val view = layoutInflater.inflate(R.layout.activity_coupon, parent, false)
        Objects.requireNonNull(view, "rootView")
        return ActivityCouponBinding(view as ConstraintLayout)
    }

    override fun setupViews() {
    }

    override fun init() {
        // Any failure while reading or parsing ends as null, so a broken stored value skips the
        // dialog instead of crashing init.
        val updateTip = try {
            val tip = try {
                // A missing key becomes an empty string, and Gson returns null for empty input, so
                // no dialog appears.
                MMKV.defaultMMKV().decodeString("key_force_update_version") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            GsonProvider.getGson().fromJson(tip, UpdateVersion::class.java)
        } catch (e: Exception) {
            e.toString()
            null
        }

        updateTip?.apply {
            UpdateDialogFragment.newInstance(this).showInternal(supportFragmentManager)
        }
    }
}
