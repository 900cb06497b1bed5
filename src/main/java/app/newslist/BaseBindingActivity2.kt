/*
 * Base activity that builds its content from a view binding, either placed under a shared toolbar
 * layout or on its own. onCreate runs beforeOnCreate, sets the window background and status bar
 * color, then picks one of three layouts: the toolbar root, a root supplied by the subclass, or
 * the binding's own root. On every path binding is assigned before init runs, and init runs before
 * setupViews. Subclasses supply createBinding, init and setupViews, and may override hasToolbar,
 * useWindowBackground and getCustomRootView.
 */
package app.newslist

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.MainActivity
import com.telrenia.android.localnews.ui.ad.FullScreenOpenScreenNativeAdActivity
import com.telrenia.android.dailynews.databinding.LayoutBaseToolbarBinding

/**
 * Description : Activity基类
 */
abstract class BaseBindingActivity2<T : ViewBinding> : AppCompatActivity() {
    /**
     * Assigned inside onCreate before init runs, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: T
    /**
     * Only assigned when hasToolbar returns true, so setToolbarTitle and clearToolbarElevation
     * throw on activities without a toolbar.
     */
    lateinit var mToolbarBinding: LayoutBaseToolbarBinding

    /**
     * Consulted only when hasToolbar is false; a non-null root becomes the content view and
     * receives the binding's root as a child.
     */
    open fun getCustomRootView(): ViewGroup? {
        return null
    }

    /**
     * MainActivity gets no toolbar, and every other subclass gets one unless it overrides this.
     */
    open fun hasToolbar(): Boolean {
        return this !is MainActivity
    }

    /**
     * The full-screen open-screen ad activity keeps its own background instead of R.color.app_bg.
     */
    open fun useWindowBackground(): Boolean {
        return this !is FullScreenOpenScreenNativeAdActivity
    }

    /**
     * Passing true clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, so the status bar icons draw light;
     * passing false sets it, so they draw dark. The other visibility bits are kept by masking.
     */
    fun setLightStatusBar(isLightStatusBar: Boolean) {
        val decorView = window.decorView
        var vis = decorView.systemUiVisibility
        if (isLightStatusBar) {
            vis = vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            vis = vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        decorView.systemUiVisibility = vis
    }

    /**
     * parent is the toolbar root, the custom root or null, and onCreate adds the returned root to
     * parent itself.
     */
    abstract fun createBinding(parent: ViewGroup?): T

    abstract fun init()

    abstract fun setupViews()

    /**
     * Runs before the window background is set and before super.onCreate.
     */
    open fun beforeOnCreate() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        beforeOnCreate()
        if (useWindowBackground()) {
            window.setBackgroundDrawableResource(R.color.app_bg)
        }
        super.onCreate(savedInstanceState)

        applyStatusBarColor(this, ContextCompat.getColor(this, R.color.app_bg))

        if (hasToolbar()) {
            val view = layoutInflater.inflate(
                R.layout.layout_base_toolbar,
                null,
                false
            )

            // Returns Nothing, so each lookup below can end in an elvis throw that names the
            // missing resource ID.
            fun missingView(id: Int): Nothing {
                val resourceName = view.resources.getResourceName(id)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }

            val actionBack =
                ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.action_back)
                    ?: missingView(R.id.action_back)
            // The left menu view must be present too.
            val actionLeftMainMenu = ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.action_left_main_menu)
                ?: missingView(R.id.action_left_main_menu)
            val actionRightMainMenu =
                ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.action_right_main_menu)
                    ?: missingView(R.id.action_right_main_menu)
            val actionRightTextMenu =
                ViewBindings.findChildViewById<TextView>(view, R.id.action_right_text_menu)
                    ?: missingView(R.id.action_right_text_menu)
            val actionRightViceMenu =
                ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.action_right_vice_menu)
                    ?: missingView(R.id.action_right_vice_menu)
            val actionRightViceMenu2 =
                ViewBindings.findChildViewById<AppCompatImageView>(view, R.id.action_right_vice_menu2)
                    ?: missingView(R.id.action_right_vice_menu2)
            val bgTitle = ViewBindings.findChildViewById<TextView>(view, R.id.bg_title)
                ?: missingView(R.id.bg_title)
            val title = ViewBindings.findChildViewById<TextView>(view, R.id.title)
                ?: missingView(R.id.title)
            val toolbar = ViewBindings.findChildViewById<LinearLayout>(view, R.id.toolbar)
                ?: missingView(R.id.toolbar)
            // The inflated root must be a LinearLayout, because the cast throws otherwise.
            mToolbarBinding = LayoutBaseToolbarBinding(
                view as LinearLayout,
                actionBack,
                actionLeftMainMenu,
                actionRightMainMenu,
                actionRightTextMenu,
                actionRightViceMenu,
                actionRightViceMenu2,
                bgTitle,
                title,
                toolbar
            )
            setContentView(mToolbarBinding.root)

            // The page binding is created with the toolbar root as its parent, then appended after
            // the toolbar views inside that root.
            binding = createBinding(mToolbarBinding.root)
            mToolbarBinding.root.addView(binding.root)
            mToolbarBinding.actionBack.setOnClickListener(ActionClickListener(this, 0))
            init()
            setupViews()
        } else {
            val root = getCustomRootView()
            if (root != null) {
                setContentView(root)
                binding = createBinding(root)
                root.addView(binding.root)
            } else {
                // With no parent, the binding's own root becomes the content view.
                binding = createBinding(null)
                setContentView(binding.root)
            }
            init()
            setupViews()
        }
    }

    override fun onResume() {
        super.onResume()
        val orientation: Int = resources.configuration.orientation
        val uiMode: Int = resources.configuration.uiMode
    }

    /**
     * Shows the text title and hides bgTitle, which only works on the toolbar path.
     */
    fun setToolbarTitle(title: String) {
        mToolbarBinding.title.text = title
        mToolbarBinding.title.visibility = View.VISIBLE
        mToolbarBinding.bgTitle.visibility = View.GONE
    }

    fun clearToolbarElevation() {
        ViewCompat.setElevation(mToolbarBinding.toolbar, 0f)
    }

    /**
     * Clearing translucent status and enabling system bar backgrounds lets statusBarColor take
     * effect. Any exception is printed and ignored.
     */
    fun applyStatusBarColor(activity: FragmentActivity, color: Int) {
        try {
            val window = activity.window
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
