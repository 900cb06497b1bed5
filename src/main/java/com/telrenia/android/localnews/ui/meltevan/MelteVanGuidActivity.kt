package com.telrenia.android.localnews.ui.meltevan

import android.os.Bundle
import android.view.Gravity
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.meltevan.AppStartManager
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.meltevan.LongNewsMelteVan

/**
 * The widget guide: how to put the news widget on the home screen (long-press the home screen,
 * widgets), and a button that asks the launcher to pin it where it can.
 */
class MelteVanGuidActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val add = Button(this).apply {
            setText(R.string.App_Tasks22)
            setOnClickListener {
                AppStartManager.requestPinWidget(this@MelteVanGuidActivity, LongNewsMelteVan::class.java, source())
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            addView(TextView(this@MelteVanGuidActivity).apply { setText(R.string.App_Tasks22) })
            addView(add)
        })
    }

    private fun source(): AppStartManager.MelteVanSource =
        AppStartManager.MelteVanSource.values().firstOrNull { it.name == intent.getStringExtra("EX_KEY_FROM") }
            ?: AppStartManager.MelteVanSource.Me
}
