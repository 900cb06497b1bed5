package com.telrenia.android.localnews.ui.election

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.election.ElectionDiscussFragment

/**
 * The US election hub: the election's news (ElectionFragment) or its discussion
 * (ElectionDiscussFragment), opened from the feed's banner, the local services, a push or a link.
 */
class ElectionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        if (savedInstanceState == null) {
            val page = if (intent.getIntExtra(EXTRA_TAB, 1) == 2) ElectionDiscussFragment() else ElectionFragment()
            supportFragmentManager.beginTransaction().replace(container.id, page).commit()
        }
    }

    companion object {
        private const val EXTRA_FROM = "intent_election_from"
        private const val EXTRA_TAB = "intent_election_tab"

        /** Where the hub was opened from; the value goes with the schedule and detail requests. */
        enum class From(val value: Int) {
            Fcm(1),
            Subscription_Push(2),
            Subscription_Ac(3),
            Foryou_Banner(4),
            Local_Banner(5),
            Foryou_Calendar(6),
            Local(7),
        }

        /** Opens the hub on its page: 1 the election's news, 2 the discussion. */
        fun start(activity: Activity, from: From, tab: Int = 1) {
            activity.startActivity(
                Intent(activity, ElectionActivity::class.java)
                    .putExtra(EXTRA_FROM, from.value)
                    .putExtra(EXTRA_TAB, tab)
            )
        }

        fun launch(activity: Activity, from: From) = start(activity, from)
    }
}
