/*
 * Builds a tabbed pager of consume categories restored from MMKV, where each category is stored as
 * a JSON string under an indexed key next to a stored count. initViews parses those entries and
 * replaces categories only when at least one was read. On any read or parse error it reports to
 * Crashlytics and deletes every stored entry and the count. Tab titles and page-show analytics
 * look up categories by position, and currentPage keeps the selection across view recreation until
 * onDestroyView tears down the mediator and adapter.
 */
package com.telrenia.android.localnews.ui.home.coupon

import api.UserSession
import android.text.TextUtils
import androidx.viewpager2.widget.ViewPager2
import app.ui.base.BaseViewBindingFragment
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.reflect.TypeToken
import com.telrenia.android.localnews.network.rsp.ConsumeCategory
import com.tencent.mmkv.MMKV
import app.newslist.CouponClickListener
import consume.ConsumeCategoryHelper
import consume.CouponPagerAdapter
import json.GsonProvider
import com.telrenia.android.dailynews.databinding.CouponFragmentBinding
import app.news.util.Analytics
import util.initPager

class CouponFragment : BaseViewBindingFragment<CouponFragmentBinding>() {

    /**
     * Kept in a field so onDestroyView can detach it.
     */
    var tabLayoutMediator: TabLayoutMediator? = null
    /**
     * Updated by the page callback and applied by setCurrentItem the next time initViews runs.
     */
    var currentPage = INITIAL_PAGE
    val helper = ConsumeCategoryHelper()
    /**
     * Tab titles and analytics index this list by pager position, so it needs at least as many
     * items as the adapter has pages.
     */
    val categories = ArrayList<ConsumeCategory>()

    companion object {
        const val INITIAL_PAGE = 0
    }

    override fun initViews() {
        binding?.apply {
            pager.initPager()

            // Entries parsed before a failure stay in this list and are still applied below.
            val list = ArrayList<ConsumeCategory>()
            // Declared outside the try so the catch block can report the value that failed.
            var tempValue = ""
            try {
                val count = try {
                    // MMKV returns 0 for a missing int, so the loop below then runs no times.
                    MMKV.defaultMMKV().decodeInt("key_consume_category_array_index")
                } catch (e: Exception) {
                    e.toString()
                    0
                }
                // For a count of 3 this reads key_consume_category0 through key_consume_category2,
                // skipping empty values.
                for (i in 0 until count) {
                    tempValue = try {
                        MMKV.defaultMMKV().decodeString("key_consume_category$i") ?: ""
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }
                    if (!TextUtils.isEmpty(tempValue)) {
                        val gson = GsonProvider.getGson()
                        // Malformed JSON throws here and jumps to the cleanup catch.
                        list.add(gson.fromJson(tempValue, object : TypeToken<ConsumeCategory>() {}.type))
                    }
                }
            } catch (e: Throwable) {
                // Report the unreadable entry and clear the stored category array
                try {
                    FirebaseCrashlytics.getInstance()
                        .setCustomKey("User", UserSession.getUser()?.toString() ?: "")
                    FirebaseCrashlytics.getInstance().setCustomKey(
                        "Data",
                        "MMKV getArray key key_consume_category, tempValue $tempValue, class ${ConsumeCategory::class}"
                    )
                    FirebaseCrashlytics.getInstance().recordException(e)
                    val mmkv = MMKV.defaultMMKV()
                    // Read again because the earlier count is scoped inside the try block.
                    val count = try {
                        MMKV.defaultMMKV().decodeInt("key_consume_category_array_index")
                    } catch (e2: Exception) {
                        e2.toString()
                        0
                    }
                    for (i in 0 until count) {
                        mmkv.removeValueForKey("key_consume_category$i")
                    }
                    mmkv.removeValueForKey("key_consume_category_array_index")
                } catch (e1: Exception) {
                    e1.toString()
                }
            }

            // An empty result keeps whatever categories already held.
            if (list.isNotEmpty()) {
                categories.clear()
                categories.addAll(list)
            }


            pager.adapter = CouponPagerAdapter(this@CouponFragment, childFragmentManager, viewLifecycleOwner.lifecycle)
            // A position past the end of categories throws IndexOutOfBoundsException when tabs are
            // created.
            tabLayoutMediator = TabLayoutMediator(tabLayout, pager) { tab, position -> tab.text = categories[position].name }.apply {
                attach()
            }

            // Jumps straight to the remembered page without scrolling.
            pager.setCurrentItem(currentPage, false)

            pager.setOffscreenPageLimit(1)

            pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    currentPage = position
                    try {
                        // A category named Food logs Home_Food_Show. Any failure here is swallowed
                        // so that page changes are unaffected.
                        Analytics.tracker.logEvent("Home_${categories[position].name}_Show")
                    } catch (e: Throwable) {
                    }
                }
            })

        }
    }

    override fun initListeners() {
        binding?.tvBack?.setOnClickListener(CouponClickListener(this, 1))
    }

    override fun createBinding(): CouponFragmentBinding {
        return CouponFragmentBinding.inflate(layoutInflater)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detached and cleared so the next initViews attaches a new mediator to the new view.
        tabLayoutMediator?.detach()
        tabLayoutMediator = null

        // Clears the pager's adapter when the view is destroyed, and initViews sets a new one.
        binding?.pager?.adapter = null
    }
}
