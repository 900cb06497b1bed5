/*
 * Minimal fragment-hosting activity that only inflates its test layout in onCreate; onResume just
 * calls the superclass.
 */
package com.telrenia.android.localnews.test

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.telrenia.android.dailynews.R

class TestActivity : FragmentActivity () {
    override fun onResume() {
        super.onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_test)
    }
}
