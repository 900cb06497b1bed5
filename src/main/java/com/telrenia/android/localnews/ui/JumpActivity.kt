/*
 * Wakes the screen and shows this activity over the lock screen, then forwards the extras of each
 * incoming intent to a news detail screen. onCreate passes its launch intent to onNewIntent, so
 * the first launch and any later re-delivered intent follow the same path. That path reads the
 * extras into the fields and launches the intent that NewsNavigator builds. IntentContract passes
 * that intent through unchanged and discards the result.
 */
package com.telrenia.android.localnews.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import com.telrenia.android.dailynews.R
import newsdetail.NewsDetailNavigator as NewsNavigator

class JumpActivity : AppCompatActivity() {

    private var morningPaper: Boolean = true

    private var newsAutoId = NONE.toLong()
    private var newsId = NONE.toLong()

    private val launcher = registerForActivityResult(IntentContract()) {
    }

    companion object {
        private const val NONE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setShowWhenLocked and setTurnScreenOn exist only from API 27, so older releases get the
        // same behaviour from window flags; both run before super.onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_empty)
        // Handles the launch intent the same way as intents delivered later.
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent ?: return
        // The current field is the default, so an intent without this extra keeps the last choice,
        // which is true on first launch.
        morningPaper = intent.getBooleanExtra("isMorningPaper", morningPaper)
        val from = if (morningPaper) "MorningPaper" else "Topnews"
        // A missing id falls back to NONE (0) rather than keeping the previous value.
        newsAutoId = intent.getLongExtra("intent_key_news_auto_id", NONE.toLong())
        newsId = intent.getLongExtra("intent_key_news_id", NONE.toLong())

        // A from-type of 1 opens the detail with the history-today labels; any other value, or a
        // missing extra, uses the morning paper or top news label chosen above.
        if (intent.getIntExtra("ex_key_from_type", 0) == 1) {
            this.launcher.launch(
                NewsNavigator.createIntent(
                    this,
                    newsAutoId,
                    newsId,
                    25, null,
                    "HistoryTodayActivity", 0, true, -1, null, 0,
                    "historyToday", 0, null
                )
            )
        } else {
            launcher.launch(
                NewsNavigator.createIntent(this, newsAutoId, newsId, 6, null, from, 0, true, -1, null, 0, "foryou", 0, null)
            )
        }
    }

    class IntentContract : ActivityResultContract<Intent, Unit>() {


        //发送数据
        override fun createIntent(context: Context, input: Intent): Intent {
            // The input is already a complete intent, so it is launched as is.
            return input
        }

        //接收返回数据
        override fun parseResult(resultCode: Int, intent: Intent?): Unit {
            // Result code and data are ignored, and the launcher callback receives Unit.
            return Unit
        }
    }
}
