package com.telrenia.android.localnews.ui.election

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.telrenia.android.localnews.model.election.ElectionSchedule

/**
 * One schedule entry of the election (from a reminder push or the hub): its title and its news
 * (ElectionScheduleFragment). The entry and the source come in the companion fields.
 */
class ElectionScheduleDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentSchedule = schedule
        val shown = currentSchedule
        if (shown == null) {
            finish()
            return
        }
        title = shown.title
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(container.id, ElectionScheduleFragment()).commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing && currentSchedule === schedule) {
            currentSchedule = null
        }
    }

    companion object {
        /** The entry to open, set before the screen starts. */
        @JvmField
        var schedule: ElectionSchedule? = null

        /** ElectionActivity.From's value of where it was opened from. */
        @JvmField
        var from: Int = 0

        /** The entry on screen; its news requests carry its topic. */
        @JvmField
        var currentSchedule: ElectionSchedule? = null
    }
}
