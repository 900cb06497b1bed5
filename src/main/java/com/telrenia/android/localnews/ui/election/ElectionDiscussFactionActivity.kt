/*
 * Launcher.start puts the party's code in the intent, and onCreate looks that code up among
 * PoliticalParty's entries to set the screen title, then hosts an ElectionDiscussFragment in a
 * container with a generated id.
 */
package com.telrenia.android.localnews.ui.election

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import app.election.ElectionDiscussFragment
import app.election.PoliticalParty

/**
 * A party's page of the election discussion, opened from a party tag in a list: the discussion
 * (ElectionDiscussFragment) under the party's abbreviation.
 */
class ElectionDiscussFactionActivity : AppCompatActivity() {

    /**
     * Launcher holds no state; the companion keeps one shared instance as launcher.
     */
    class Launcher {
        fun start(activity: Activity, party: PoliticalParty) {
            activity.startActivity(
                Intent(activity, ElectionDiscussFactionActivity::class.java).putExtra(EXTRA_PARTY, party.code)
            )
        }
    }

    companion object {
        private const val EXTRA_PARTY = "intent_party"
        val launcher = Launcher()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 0 is the default when the extra is missing; if no party has the code, firstOrNull gives
        // null and the title becomes empty.
        val code = intent.getIntExtra(EXTRA_PARTY, 0)
        title = PoliticalParty.entries.firstOrNull { it.code == code }?.abbreviation.orEmpty()
        val container = FrameLayout(this).apply { id = View.generateViewId() }
        setContentView(container)
        // Only on a first creation: after a recreation the fragment manager restores the fragment
        // itself, and replacing again would make a new one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(container.id, ElectionDiscussFragment()).commit()
        }
    }
}
