package com.telrenia.android.localnews.widget

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SwitchCompat
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivityPermissionManagerBinding
import com.telrenia.android.dailynews.databinding.NewsCardBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
    private val inflater = LayoutInflater.from(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_NoActionBar)
    )

    /** The permission screen re-syncs its switches on resume; only a user's toggle opens settings. */
    @Test
    fun permissionSwitchSyncDoesNotReachTheListener() {
        val row = ActivityPermissionManagerBinding.inflate(inflater).permissionNotification
        val heard = mutableListOf<Boolean>()
        row.setOnSwitchChangeListener { _, checked -> heard.add(checked) }
        row.setSwitchChecked(true)
        row.setSwitchChecked(false)
        assertEquals(emptyList<Boolean>(), heard)
        (0 until row.childCount).map { row.getChildAt(it) }.filterIsInstance<SwitchCompat>().single().performClick()
        assertEquals(listOf(true), heard)
    }

    /** A post shows at most the given number of images, in rows that fit the width. */
    @Test
    fun coverImagesAreCappedAndGridded() {
        val cover = NewsCardBinding.inflate(inflater).coverContent
        CoverImageView.showImages(cover, List(6) { "big$it" }, List(6) { "" }, 4, 8)
        assertEquals(4, cover.childCount)
        val gap = (8 * cover.resources.displayMetrics.density).toInt()
        cover.measure(View.MeasureSpec.makeMeasureSpec(400 + gap, View.MeasureSpec.EXACTLY), 0)
        // Four images: two rows of two square cells, 200 wide each.
        assertEquals(400 + gap, cover.measuredHeight)
        cover.setImageList(mutableListOf())
        assertEquals(View.GONE, cover.visibility)
    }
}
