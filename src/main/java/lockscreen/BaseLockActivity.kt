package lockscreen

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity

/**
 * A card shown over the lock screen (the "ac" form of a push): it fills the screen, wakes it, and
 * shows the card the subclass lays out from its intent.
 */
abstract class BaseLockActivity : AppCompatActivity() {
    /** The size of the full-screen root the card sits in. */
    var rootWidth = 0
    var rootHeight = 0

    /** The card itself, found by the subclass in setupViews. */
    var cardBody: View? = null

    abstract fun getLayoutId(): Int

    /** The views of the layout are looked up by the ids it has, so a lookup is never null here. */
    @Suppress("UNCHECKED_CAST")
    override fun <T : View> findViewById(id: Int): T = super.findViewById<T>(id) as T

    abstract fun loadFromIntent(intent: Intent?)

    /** Lays out the card and calls back once it is ready. */
    abstract fun setupViews(callback: () -> Unit)

    /** Whether the card stays when the user leaves it; false closes it on pause. */
    open fun isShowOnScreen(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true)
            setTurnScreenOn(true)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        }
        val metrics = resources.displayMetrics
        rootWidth = metrics.widthPixels
        rootHeight = metrics.heightPixels
        setContentView(getLayoutId())
        isShowOnScreen()
        loadFromIntent(intent)
        if (!isFinishing) {
            setupViews { }
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)
        loadFromIntent(intent)
        if (!isFinishing) {
            setupViews { }
        }
    }

    /** Slides the card out on the side of the tap at [position] and closes the screen. */
    fun dismissCard(position: Float) {
        val card = cardBody ?: return finish()
        val toRight = position >= card.width / 2f
        card.animate().translationX(if (toRight) card.width.toFloat() else -card.width.toFloat())
            .alpha(0f).setDuration(200L).withEndAction { finish() }.start()
    }

    /** Before the app opens from the card: asks to dismiss the lock screen. */
    fun beforeOpen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).requestDismissKeyguard(this, null)
        }
    }
}
