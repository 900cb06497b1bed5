package base

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.telrenia.android.localnews.widget.CustomCardView

/**
 * A push card over the lock screen that the user swipes away: the subclass reads its intent, then
 * fills the card and calls back.
 */
abstract class BaseActivity : AppCompatActivity() {
    /** The card, set by the subclass once it is laid out. */
    var cardView: CustomCardView? = null

    abstract fun getLayoutId(): Int

    /** The views of the layout are looked up by the ids it has, so a lookup is never null here. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T

    abstract fun handleIntent(intent: Intent?)

    abstract fun loadContent(v: () -> Unit)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        setContentView(getLayoutId())
        handleIntent(intent)
        loadContent { }
    }

    /** Slides the card out on the side of the tap and closes the screen. */
    fun dismissCard(position: Float) {
        val card = cardView
        if (card == null) {
            finish()
            return
        }
        val toRight = position >= card.width / 2f
        card.animate()
            .translationX(if (toRight) card.width.toFloat() else -card.width.toFloat())
            .alpha(0f)
            .setDuration(200L)
            .withEndAction { finish() }
            .start()
    }
}
