/*
 * Does everything in onCreate: picks the source from the EX_KEY_FROM extra, asks for the widget
 * pin, reports the answer as the result and finishes without showing any view.
 */
package com.telrenia.android.localnews.ui.meltevan

import android.app.Activity
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.meltevan.AppStartManager
import com.telrenia.android.localnews.meltevan.LongNewsMelteVan

/** The quick add: asks the launcher to pin the news widget at once and closes. */
class MelteVanQuickAddActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra must equal an enum name exactly; a missing or unknown name falls back to Task.
        val source = AppStartManager.MelteVanSource.values().firstOrNull { it.name == intent.getStringExtra("EX_KEY_FROM") }
            ?: AppStartManager.MelteVanSource.Task
        val asked = AppStartManager.requestPinWidget(this, LongNewsMelteVan::class.java, source)
        // Follows requestPinWidget's return value, so RESULT_OK only means the request went out.
        setResult(if (asked) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        finish()
    }
}
