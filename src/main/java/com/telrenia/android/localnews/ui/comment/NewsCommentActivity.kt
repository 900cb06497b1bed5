/*
 * Runs a comment or reply input screen for a news item. init reads the target ids from the Intent
 * extras and loads the News row on an IO coroutine. It then wires the guideline tip, the location
 * and anonymous toggles, the expand and collapse buttons, the send-button state and the one-time
 * hint fade. Sending checks guideline agreement, validates the text and shows guideDialog2. It
 * then builds a ReplyComment, passes it to CommentSender and posts the result as a sticky event
 * before returning to the main thread to log and finish. The keyboard opens through
 * ShowKeyboardRunnable just before the input first draws.
 */
package com.telrenia.android.localnews.ui.comment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.AddReplyEvent
import com.telrenia.android.localnews.db.NewsDb
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.telrenia.android.localnews.network.event.NewsEvent
import com.telrenia.android.localnews.network.event.NewsInterActiveEnum
import com.telrenia.android.localnews.network.rsp.comment.ReplyComment
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.bus.appEventBus
import app.dialog.CommunityGuidelinesDialog
import app.dialog.LoadingDialog
import app.news.util.dipToPx
import json.GsonHelper
import app.news.util.Analytics
import app.news.util.LinkClickSpan
import app.news.util.NewsCoroutines
import app.news.util.PushPrefStore
import app.news.util.hideKeyboard
import app.news.util.CommentUtils
import app.news.util.setDebouncedClickListener
import app.news.util.showToastRes
import app.repository.db.NewsRepository
import app.task2.TaskEvent
import app.task2.updateTaskItem
import app.newslist.BaseBindingActivity
import api.UserSession
import com.telrenia.android.dailynews.databinding.ActivityNewsCommentBinding

class NewsCommentActivity : BaseBindingActivity<ActivityNewsCommentBinding>() {

    private var newsId = 0L
    private var replyId = 0L
    /**
     * Stays -1 when the extra is missing, which marks a comment on the news itself rather than a
     * reply to a comment.
     */
    private var commentId = -1L
    private var replyUserId = 0L
    private var objType: Int = 0
    /**
     * Filled asynchronously from the database in init, so it can still be null when a send
     * finishes; the analytics code then falls back to objType.
     */
    private var newsItem: News? = null
    /**
     * Loading dialog shown while a send is in progress; created lazily in showGuideDialog and
     * dismissed on both the success and the failure path.
     */
    var guideDialog2: LoadingDialog? = null
    /**
     * Restored from preferences near the end of init; anonymous is not restored and starts false
     * on each open.
     */
    private var showLocation = false
    private var anonymous = false
    /**
     * Exceeding this only triggers a toast while typing; it neither truncates the text nor
     * disables sending.
     */
    private val maxCommentLength = 1000

    private var replyContent: String = ""
    private var replyName: String = ""
    override fun useWindowBackground(): Boolean = false
    override fun hasToolbar(): Boolean = false
    override fun setupViews() {

    }

    /**
     * Drives the first-time hint fade; onDestroy strips its listeners and cancels it.
     */
    private val animatorSet: AnimatorSet = AnimatorSet()

    override fun createBinding(parent: ViewGroup?): ActivityNewsCommentBinding {
        return ActivityNewsCommentBinding.inflate(layoutInflater, parent, false)
    }

    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->

        }

    override fun init() {
        intent?.let {
            objType = it.getIntExtra(EX_KEY_OBJ_TYPE, 0)
            newsId = it.getLongExtra(EX_KEY_NEWS_ID, 0)
            commentId = it.getLongExtra(EX_KEY_COMMENT_ID, -1L)
            replyContent = it.getStringExtra(EX_KEY_REPLY_CONTENT) ?: ""
            replyName = it.getStringExtra(EX_KEY_REPLY_NAME) ?: ""
            replyUserId = it.getLongExtra(EX_KEY_REPLY_USER_ID, 0)
            replyId = it.getLongExtra(EX_KEY_REPLY_ID, 0)
            val delay = it.getLongExtra(EX_KEY_DELAY_MILLIS, 200)
        }
        // Runs off the main thread, so newsItem is written from a background thread and may not be
        // ready by the time the user sends.
        lifecycleScope.launch(Dispatchers.IO) {
            newsItem = NewsRepository(NewsDb.getInstance(this@NewsCommentActivity)).getNewsById(newsId)
        }

        val binding = binding

        // The tip stays visible only until the user has agreed to the guidelines once.
        if (PushPrefStore.getFlag("is_agree_community_guidelines")) {
            binding.tvTip.visibility = View.GONE
        } else {
            binding.tvTip.visibility = View.VISIBLE
            // The guide title is inserted into the sentence, and the span below is placed on that
            // title by finding it with indexOf; for a title of length 5 found at index 7, the span
            // covers 7 to 12.
            val text =
                String.format(getString(R.string.App_Comment_Guideline_Accept), getString(R.string.App_Comment_Guide))
            val spannableStr = SpannableString(text)
            val colorSpan = LinkClickSpan(ContextCompat.getColor(this, R.color.t6)) {
                CommunityGuidelinesDialog().apply {
                    // Agreeing persists the flag, hides the tip and brings the keyboard back,
                    // because the dialog took focus from the input.
                    onAgree = {
                        PushPrefStore.putBoolean("is_agree_community_guidelines", true)
                        binding.tvTip.isVisible = false
                        showKeyboard(binding.etComment)
                    }
                    // Dismissing without agreeing also returns focus and the keyboard to the
                    // input.
                    setDismissListener {
                        showKeyboard(binding.etComment)
                    }
                }.show(supportFragmentManager, "")
            }

            spannableStr.setSpan(
                colorSpan,
                text.indexOf(getString(R.string.App_Comment_Guide)),
                text.indexOf(getString(R.string.App_Comment_Guide)) + getString(R.string.App_Comment_Guide).length,
                0
            )
            binding.tvTip.text = spannableStr
            binding.tvTip.movementMethod = LinkMovementMethod.getInstance()
            // A transparent highlight keeps the tapped link text from flashing a background
            // colour.
            binding.tvTip.highlightColor = ContextCompat.getColor(this, android.R.color.transparent)
        }

        //点击内容区域外关闭页面
        binding.clRootContent.setDebouncedClickListener {
            // The keyboard is hidden first and finish is delayed 200 ms so the keyboard can go
            // away before the screen closes.
            hideKeyboard()
                it.postDelayed({
                    finish()
                }, 200)
        }

        // Making the content panel clickable means taps inside it are consumed there and do not
        // reach the root's close-on-tap listener.
        binding.clContent.isClickable = true

        binding.viewLocationClick.setDebouncedClickListener {
            // Flips the flag and saves it under the same key that init reads back through
            // PushPrefStore on the next open.
            showLocation = !showLocation
            //首选项保存是否显示位置
            try {
                MMKV.defaultMMKV().encode("last_add_comment_is_show_location", showLocation)
            }catch (e: Exception){
                // A failed write is ignored; the toggle still updates for this session.
                e.toString()
            }
            updateLocationToggle()
        }

        binding.viewAnonymousClick.setDebouncedClickListener {
            // The value is only used for this send, where it is passed to CommentSender.send.
            anonymous = !anonymous
            try {
                MMKV.defaultMMKV().encode("last_add_comment_is_anonymous", anonymous)
            }catch (e: Exception){
                e.toString()
            }
            updateAnonymousToggle()
        }

        //展开输入框
        binding.ivBig.setDebouncedClickListener {
            binding.etComment.apply {
                // Expanded mode removes the input's height limits and lets the panel fill the
                // parent.
                maxHeight = Integer.MAX_VALUE
                minHeight = 0
            }
            binding.clContent.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Reassigning the same LayoutParams object makes the view request a new layout after
            // its height was changed in place.
            binding.clContent.layoutParams = binding.clContent.layoutParams
            binding.etComment.layoutParams.height = 0
            binding.etComment.layoutParams = binding.etComment.layoutParams
            binding.ivBig.isVisible = false
            binding.ivSmall.isVisible = true
        }

        //收起输入框
        binding.ivSmall.setDebouncedClickListener {
            binding.etComment.apply {
                // Collapsed mode restores the panel to wrap content and limits the input to
                // between 70 and 126 dp.
                maxHeight = 126F.dipToPx().toInt()
                minHeight = 70F.dipToPx().toInt()
            }
            binding.clContent.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.clContent.layoutParams = binding.clContent.layoutParams
            binding.etComment.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            binding.etComment.layoutParams = binding.etComment.layoutParams
            binding.ivBig.isVisible = true
            binding.ivSmall.isVisible = false
        }

        binding.etComment.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // A silent validity check greys out and disables send for empty, whitespace-only
                // or punctuation-only text; for example, "!!!" disables it.
                if (s.isNullOrEmpty() || !isCommentValid(false)) {
                    binding.tvSend.setBackgroundResource(R.drawable.bg_radius4_c2)
                    binding.tvSend.setTextColor(ContextCompat.getColor(binding.tvSend.context, R.color.c3))
                    binding.tvSend.isEnabled = false
                    return
                }
                //发送按钮状态
                binding.tvSend.setTextColor(Color.parseColor("#ffffff"))
                binding.tvSend.setBackgroundResource(R.drawable.bg_radius4_c5)
                binding.tvSend.isEnabled = true

                //不能超过XXX字数
                if (s.length > maxCommentLength) {
                    showToastRes(R.string.App_Comment_Characters)
                }

            }

        })

        //发送评论
        binding.tvSend.setDebouncedClickListener {
            // Agreement is read here from MMKV directly, and any read failure counts as not
            // agreed.
            val isAgree = try {
                MMKV.defaultMMKV().decodeBool("is_agree_community_guidelines", false)
            } catch (e: Exception) {
                e.toString()
                false
            }
            // When not yet agreed, only the dialog is shown and nothing is sent; the user must tap
            // send again after agreeing.
            if (!isAgree) {
                CommunityGuidelinesDialog().apply {
                    onAgree = {
                        PushPrefStore.putBoolean("is_agree_community_guidelines", true)
                        binding.tvTip.isVisible = false
                    }
                    setDismissListener {
                    }
                }.showInternal(supportFragmentManager)
            } else {
                // Runs on NewsCoroutines.scope, so the UI work inside it is moved back to the main
                // thread through runOnUiThread and withContext(Dispatchers.Main).
                NewsCoroutines.scope.launch {
                    // This check shows its toast and returns before the loading dialog appears, so
                    // an invalid send leaves no dialog to dismiss.
                    if (!isCommentValid(true)) {
                        return@launch
                    }
                    showGuideDialogOnUi()
                    val content = binding.etComment.text.toString().trim()
                    val replyComment = buildReplyComment(content)
                    // Any exception from sending, posting the event or the success path ends in
                    // onSubmitFailed, which dismisses the dialog and shows the failure toast.
                    try {
                        onReplyAdded(content, replyComment)
                    } catch (e: Exception) {
                        onSubmitFailed()
                    }
                }
            }
        }

        // A reply shows the replied-to name in the hint; a plain comment shows the generic hint.
        if (replyName.isEmpty()) {
            binding.etComment.setHint(R.string.App_Comment_Add)
        } else {
            binding.etComment.hint = getString(R.string.App_Comment_Reply_Someone, replyName)
        }
        // Starts in the same disabled look that afterTextChanged sets for empty text, since no
        // text change has happened yet.
        binding.tvSend.isEnabled = false
        binding.tvSend.setBackgroundResource(R.drawable.bg_radius4_c2)
        binding.tvSend.setTextColor(ContextCompat.getColor(binding.tvSend.context, R.color.c3))

        // Plays the hint once per install. The keyframes 0, 1, 1, 1, 0 over 4000 ms split into
        // four 1000 ms steps, giving 1 s of fade-in, 2 s fully shown and 1 s of fade-out. The flag
        // is saved as soon as the animation starts, so closing the screen early still counts as
        // shown.
        if (!PushPrefStore.getFlag("has_show_add_comment_guid")) {
            binding.vGuid.alpha = 0.0f
            binding.tvGuid.alpha = 0.0f
            binding.vGuid.isVisible = true
            binding.tvGuid.isVisible = true
            animatorSet.playTogether(
                ObjectAnimator.ofFloat(binding.vGuid, View.ALPHA, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f)
                , ObjectAnimator.ofFloat(binding.tvGuid, View.ALPHA, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f)
            )
            animatorSet.setDuration(4000)
            animatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)

                    // The animation can end after the screen is closing, so the views are left
                    // untouched then.
                    if (isDestroyed || isFinishing) {
                        return
                    }

                    binding.vGuid.isGone = true
                    binding.tvGuid.isGone = true
                }
            })
            animatorSet.start()
            PushPrefStore.putBoolean("has_show_add_comment_guid", true)
        }

        // Only the location choice carries over between opens.
        showLocation = PushPrefStore.getBoolean("last_add_comment_is_show_location", false)

        updateLocationToggle()
        updateAnonymousToggle()

        // Defers showing the keyboard until just before the input's first draw, when it is
        // attached and can take focus.
        OneShotPreDrawListener.add(binding.etComment, ShowKeyboardRunnable(binding.etComment, this, binding))
    }

    /**
     * Trims the text, then rejects it when it is empty or made entirely of characters in Java's
     * \p{Punct}, which covers ASCII punctuation only. So "?!" fails, while "ok!" and full-width
     * punctuation pass. The toasts appear only when showToast is true.
     */
    private fun isCommentValid(showToast: Boolean): Boolean {
        val content = binding.etComment.text?.toString().orEmpty().trim()
        return when {
            content.isEmpty() -> {
                if (showToast) showToastRes(R.string.App_Comment_empty)
                false
            }
            "\\p{Punct}+".toRegex().matches(content) -> {
                if (showToast) {
                    showToastRes(R.string.App_Comment_Correct)
                }
                false
            }
            else -> true
        }

    }

    /**
     * Public so ShowKeyboardRunnable can call it; it focuses the view first because showSoftInput
     * acts on the focused view, and any failure is only printed.
     */
    fun showKeyboard(it: View) {
        try {
            it.requestFocus()
            val inputManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Reads the stored third-party auth JSON from MMKV; any read or parse failure leaves auth
     * null. The avatar prefers the session user's photo and falls back to the auth avatar.
     */
    private fun buildReplyComment(content: String): ReplyComment {
        val user = UserSession.getUser()
        var auth: ThirdAuthModel? = null
        try {
            val userStr = try {
                MMKV.defaultMMKV().decodeString("third_auth_key") ?: ""
            } catch (e: Exception) {
                e.toString()
                ""
            }
            auth = GsonHelper.gson().fromJson(userStr, ThirdAuthModel::class.java)
        } catch (e: Exception) {
            e.toString()
        }

        var avatar = user?.photo.orEmpty()
        if (avatar.isEmpty()) {
            avatar = auth?.avatar.orEmpty()
        }

        // Without an auth name, the name is "U" followed by CommentUtils.maskContent of the user
        // id, or of an empty string when there is no user.
        val name = auth?.name ?: "U${CommentUtils.maskContent(user?.id?.toString() ?: "")}"

        val isShowLocation = if (showLocation) 1 else 0

        // The city text is filled only when location display is on and is empty otherwise. The
        // timestamp is the current time, and the user id is 0 when no user is signed in.
        return ReplyComment(
            10000L,
            newsId,
            commentId,
            replyId,
            replyName,
            replyUserId,
            replyContent,
            content,
            1,
            name,
            avatar,
            0,
            0,
            isShowLocation,
            if (isShowLocation != 0) user?.userCityShow ?: "" else "",
            System.currentTimeMillis(),
            0,
            user?.id ?: 0L
        )
    }

    /**
     * The content and time are saved before sending, so they are stored even when the send then
     * fails. The returned event is posted as sticky under its class name before the success steps
     * run.
     */
    private suspend fun onReplyAdded(content: String, replyComment: ReplyComment) {
        try {
            MMKV.defaultMMKV().encode("last_news_add_reply_content", content)
        }catch (e: Exception){
            e.toString()
        }
        val currentTime = System.currentTimeMillis()
        try {
            MMKV.defaultMMKV().encode("last_news_add_reply_time", currentTime)
        }catch (e: Exception){
            e.toString()
        }

        val event = CommentSender.send(objType, replyComment, anonymous)
        appEventBus?.postSticky(false, event.javaClass.name, event)
        onCommonSuccess()
    }

    /**
     * Switches to the main thread because the dialog and toast are UI calls and this is reached
     * from the background coroutine.
     */
    private suspend fun onSubmitFailed() {
        withContext(Dispatchers.Main) {
            guideDialog2?.dismiss()
            showToastRes(R.string.App_Comment_Failed)
        }
    }

    /**
     * The task update runs on the calling coroutine, and only the UI and analytics steps move to
     * the main thread; finish closes the screen after the success toast.
     */
    private suspend fun onCommonSuccess() {
        updateTaskItem(TaskEvent.COMMENT, newsId)
        withContext(Dispatchers.Main) {
            guideDialog2?.dismiss()

            // The ObjType value is "3" for a historyToday item, "4" for a short video, and
            // otherwise objType as text. A short video sent with objType 1 logs "4", and a null
            // newsItem logs "1".
            Analytics.logEvent("Comment_Sent", "ObjType", objType.toString().let {
                newsItem?.run {
                    when {
                        type == "historyToday" -> "3"
                        isShortVideo -> "4"
                        else -> it
                    }
                } ?: it
            })

            newsItem?.let { NewsEvent.onNewsEvent(it, NewsInterActiveEnum.ActionComment) }
            showToastRes(R.string.App_Comment_Success)
            finish()
        }
    }

    override fun onDestroy() {
        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // otherwise touch the views during teardown.
        animatorSet.removeAllListeners()
        if (animatorSet.isRunning) {
            animatorSet.cancel()
        }

        binding.clContent.animate()?.cancel()

        val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Hides any keyboard still attached to the input's window before the activity goes away.
        inputManager.hideSoftInputFromWindow(binding.etComment.windowToken, 0)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Only the video object type switches the status bar to black.
        if (objType == ObjTypeEnum.Video.type) {
            window.statusBarColor = ContextCompat.getColor(this, android.R.color.black)
            setLightStatusBar(true)
        }
    }

    /**
     * Creates the dialog on first use and skips showing it if it is already visible; it must run
     * on the main thread, which is why showGuideDialogOnUi wraps it.
     */
    private fun showGuideDialog() {
        if (guideDialog2 == null) {
            guideDialog2 = LoadingDialog()
        }
        if (guideDialog2?.isDialogShowing() == true) {
            return
        }
        guideDialog2?.showInternal(supportFragmentManager)
    }

    private fun showGuideDialogOnUi() {
        runOnUiThread { showGuideDialog() }
    }

    /**
     * The checked state uses the filled background with the check icon, and the unchecked state
     * uses the outlined background, with image resource 0 clearing the icon.
     */
    private fun updateLocationToggle() {
        if (showLocation) {
            binding.ivLocation.setBackgroundResource(R.drawable.bg_radius2_c5)
            binding.ivLocation.setImageResource(R.drawable.icon_line_determine)
        } else {
            binding.ivLocation.setBackgroundResource(R.drawable.bg_r2_stroke_c3)
            binding.ivLocation.setImageResource(0)
        }
    }

    /**
     * Same checked and unchecked styling as the location toggle, applied to the anonymous box.
     */
    private fun updateAnonymousToggle() {
        if (anonymous) {
            binding.ivAnonymous.setBackgroundResource(R.drawable.bg_radius2_c5)
            binding.ivAnonymous.setImageResource(R.drawable.icon_line_determine)
        } else {
            binding.ivAnonymous.setBackgroundResource(R.drawable.bg_r2_stroke_c3)
            binding.ivAnonymous.setImageResource(0)
        }
    }

    companion object {
        const val EX_KEY_REPLY_NAME = "EX_KEY_REPLY_NAME"
        const val EX_KEY_REPLY_ID = "EX_KEY_REPLY_ID"
        const val EX_KEY_REPLY_USER_ID = "EX_KEY_REPLY_USER_ID"
        const val EX_KEY_REPLY_CONTENT = "EX_KEY_REPLY_CONTENT"
        const val EX_KEY_COMMENT_ID = "EX_KEY_COMMENT_ID"
        const val EX_KEY_NEWS_ID = "EX_KEY_NEWS_ID"
        const val EX_KEY_OBJ_TYPE = "EX_KEY_OBJ_TYPE"
        const val EX_KEY_DELAY_MILLIS = "EX_KEY_DELAY_MILLIS"

        /** Opens the input screen for a comment on the news (commentId -1) or a reply. */
        fun open(
            context: Context, objType: Int, newsId: Long, commentId: Long, replyContent: String, replyName: String,
            replyUserId: Long, replyId: Long, delayMillis: Long,
        ) {
            // Each parameter goes into the extra that init reads back, under the same key.
            val intent = Intent(context, NewsCommentActivity::class.java)
                .putExtra(EX_KEY_OBJ_TYPE, objType).putExtra(EX_KEY_NEWS_ID, newsId).putExtra(EX_KEY_COMMENT_ID, commentId)
                .putExtra(EX_KEY_REPLY_CONTENT, replyContent).putExtra(EX_KEY_REPLY_NAME, replyName)
                .putExtra(EX_KEY_REPLY_USER_ID, replyUserId).putExtra(EX_KEY_REPLY_ID, replyId)
                .putExtra(EX_KEY_DELAY_MILLIS, delayMillis)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }


}
