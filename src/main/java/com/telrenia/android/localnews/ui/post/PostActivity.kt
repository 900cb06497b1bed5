/*
 * Runs the compose screen for a user post in one of two modes: a normal post with text, up to nine
 * pictures, topic subjects and a city, or an election post with text, a city and a party camp. The
 * mode comes from the intent extra read in init, and isElectionMode decides which views are shown
 * and which view-model call is made. init, then setupViews, wire the views, register the
 * view-model observers and restore any draft saved under that mode's MMKV key. The Post button
 * checks the length, then guideline consent, then login, before postContent validates again and
 * dispatches. Going back with unsaved input asks whether to save the draft or discard it.
 */
package com.telrenia.android.localnews.ui.post

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Rect
import android.net.Uri
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.bus.ViewModelHolder
import app.newslist.BaseBindingActivity
import com.google.android.flexbox.FlexboxLayoutManager
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.core.eventbus.PostUserContentEvent
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.telrenia.android.localnews.network.rsp.SubjectResp
import com.telrenia.android.localnews.ui.login.LoginActivity
import com.telrenia.android.localnews.ui.selectpic.SelectPicActivity
import com.telrenia.android.localnews.ui.settings.CitySearchActivity
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.ActivityPostBinding
import com.telrenia.android.dailynews.databinding.ItemPostPicBinding
import com.telrenia.android.dailynews.databinding.ItemPostTagBinding
import decoration.GridItemDecoration
import app.dialog.CommunityGuidelinesDialog
import app.dialog.ConfirmDialog
import app.dialog.LoadingDialog
import app.election.PoliticalParty
import com.bumptech.glide.Glide as ImageLoader
import json.GsonProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import location.CityLocator
import app.news.util.Analytics
import util.ContentChecker
import app.news.util.DateUtils
import app.news.util.KeyboardVisibilityObserver
import app.news.util.LinkClickSpan
import app.news.util.dipToPx
import app.news.util.hideKeyboard
import app.news.util.hideKeyboard as hideSoftKeyboard
import app.news.util.setDebouncedClickListener
import app.news.util.showToast
import app.news.util.showToastRes
import viewmodel.PostViewModel
import app.ui.common.GridSpacingDecoration

/**
 * Both adapters and the view holders are inner classes, so they reach the activity's launchers,
 * adapters and addSubject directly.
 */
class PostActivity : BaseBindingActivity<ActivityPostBinding>() {

    /**
     * Set from KEY_EX_MODE_TYPE in init; 1 and 3 select election mode, and 1–4 pick a login
     * source, with anything else counting as a normal post.
     */
    var modeType = 0

    /**
     * Kept so onDestroy can remove the global layout listener this observer installs on the
     * content view.
     */
    private var bindingHelper: KeyboardVisibilityObserver? = null

    /**
     * Written by the keyboard callback; scrollToInput does nothing while this is true.
     */
    private var keyboardShown = false

    /**
     * Returned by the picture picker together with the URIs, then handed back on the next picker
     * launch and to postUgcContent.
     */
    private var allowMultiPic = false

    /**
     * Derived from modeType in init; used as the "from" analytics parameter and passed to
     * LoginActivity.
     */
    var from: LoginActivity.LoginSource = LoginActivity.LoginSource.Ugc

    val viewModel: PostViewModel by viewModels()

    /**
     * A picture grid cell is either the trailing add cell (picUri null) or one picked picture.
     */
    inner class PicViewHolder(val binding: ItemPostPicBinding) : RecyclerView.ViewHolder(binding.root) {

        var picUri: Uri? = null

        init {
            // Only the add cell reacts to a tap, launching the picker with the current multi-pick
            // flag and a copy of the picked URIs.
            binding.ivPic.setDebouncedClickListener {
                if (picUri != null) {
                    return@setDebouncedClickListener
                }
                Analytics.logEvent("Post_AddPicture_Click")
                picLauncher.launch(allowMultiPic to picAdapter.getUriList())
            }
            // On the add cell picUri is null, so the close button does nothing there.
            binding.ivClose.setDebouncedClickListener {
                picUri?.let {
                    picAdapter.removePic(it)
                }
            }
        }

        // The null branch clears any image Glide loaded before, because a recycled holder may
        // still show an earlier picture.
        fun bindPic(uri: Uri?) {
            picUri = uri
            if (uri == null) {
                //  添加按钮状态
                ImageLoader.with(binding.ivPic)
                        .clear(binding.ivPic)
                binding.ivAddTip.visibility = View.VISIBLE
                binding.ivClose.visibility = View.GONE
            } else {
                //  显示图片状态
                ImageLoader.with(binding.ivPic)
                        .load(uri)
                        .into(binding.ivPic)
                binding.ivAddTip.visibility = View.GONE
                binding.ivClose.visibility = View.VISIBLE
            }
        }
    }

    inner class PicAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Picked pictures in pick order; the grid shows these plus one trailing add cell while
         * there are fewer than nine.
         */
        private val uris = arrayListOf<Uri>()

        /**
         * Replaces the whole list and rebinds every cell, so the position of the add cell is
         * recomputed.
         */
        fun setUris(uriList: List<Uri>) {
            uris.clear()
            uris.addAll(uriList)
            notifyDataSetChanged()
        }

        /**
         * Removes the first equal URI; a URI that is not in the list is ignored.
         */
        fun removePic(picUrl: Uri) {
            val index = uris.indexOf(picUrl)
            if (index != -1) {
                uris.removeAt(index)
                notifyItemRemoved(index)
            }
        }

        override fun getItemCount(): Int {
            // 3 pictures give 4 cells, the last being the add cell; 9 pictures give 9 cells and no
            // add cell.
            return if (uris.size >= 9) uris.size else uris.size + 1
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return PicViewHolder(ItemPostPicBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as PicViewHolder
            // The add cell sits at the last position only while fewer than nine are picked, e.g.
            // with 3 URIs positions 0–2 are pictures and 3 is the add cell.
            if (uris.size < 9 && position == itemCount - 1) {
                holder.bindPic(null)
            } else {
                holder.bindPic(uris[position])
            }
        }

        fun getUriList() = uris.toList()
    }

    /**
     * Two instances exist: removable = true lists the selected subjects as chips with a close
     * button, removable = false lists tappable suggestions.
     */
    inner class SubjectAdapter(
            val removable: Boolean
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * For the selected list, new entries go to index 0, so the newest subject is shown first.
         */
        val subjects = arrayListOf<SubjectResp>()

        override fun getItemCount(): Int {
            return subjects.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return TagViewHolder(removable, ItemPostTagBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        }

        /**
         * Selected chips always use t1; a suggestion already present in subjectAdapter is greyed
         * with t3, which is why tagAdapter is rebound whenever the selection changes.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder as TagViewHolder
            val subject = subjects[position]
            holder.subject = subject
            holder.binding.tagTv.text = subject.subjectName
            if (holder.removable) {
                holder.binding.tagTv.setTextColor(ContextCompat.getColor(holder.binding.tagTv.context, R.color.t1))
                holder.binding.topicSign.setTextColor(ContextCompat.getColor(holder.binding.tagTv.context, R.color.t1))
            } else if (subjectAdapter.containsSubject(subject)) {
                holder.binding.tagTv.setTextColor(ContextCompat.getColor(holder.binding.tagTv.context, R.color.t3))
                holder.binding.topicSign.setTextColor(ContextCompat.getColor(holder.binding.tagTv.context, R.color.t3))
            } else {
                holder.binding.tagTv.setTextColor(ContextCompat.getColor(holder.binding.tagTv.context, R.color.t1))
                holder.binding.topicSign.setTextColor(ContextCompat.getColor(holder.binding.tagTv.context, R.color.t1))
            }
        }

        // Adds a subject at the top; at most 9 can be selected
        fun insertSubject(subjectResp: SubjectResp) {
            // A duplicate is ignored without feedback, and the toast appears only when exactly
            // nine are already selected; e.g. re-adding an existing tag with 5 selected does
            // nothing.
            if (!subjects.contains(subjectResp) && subjects.size < 9) {
                Analytics.logEvent("Post_Keytopic_Click")
                subjects.add(0, subjectResp)
                notifyItemInserted(0)
            } else if (subjects.size == 9) {
                showToastRes(R.string.App_Toast1)
            }
        }

        /**
         * Looks the subject up with indexOf, so it relies on SubjectResp equality; a missing entry
         * is a no-op.
         */
        fun removeSubject(subjectResp: SubjectResp) {
            val index = subjects.indexOf(subjectResp)
            if (index != -1) {
                subjects.removeAt(index)
                notifyItemRemoved(index)
            }
        }

        fun containsSubject(subjectResp: SubjectResp): Boolean {
            return subjects.contains(subjectResp)
        }

        /**
         * Full replacement used when a draft is restored; it logs no analytics and ignores the
         * nine-item limit of insertSubject.
         */
        fun setSubjects(list: List<SubjectResp>) {
            subjects.clear()
            subjects.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Returns a copy, so callers keep a snapshot that later edits to the adapter do not
         * change.
         */
        fun getSubjectList() = subjects.toList()
    }

    /**
     * Draft shape serialized to JSON with Gson; picture URIs are kept as strings and parsed back
     * with Uri.parse when restored.
     */
    class DraftHolder(
            val content: String,
            val imgList: List<String>,
            val selectTagList: List<SubjectResp>,
            val city: City,
            val electionCamp: PoliticalParty
    )

    /**
     * Click handling is fixed when the holder is created, based on removable, so one holder never
     * switches between the two roles.
     */
    inner class TagViewHolder(val removable: Boolean,
                              val binding: ItemPostTagBinding) : RecyclerView.ViewHolder(binding.root) {

        var subject: SubjectResp? = null

        init {
            if (removable) {
                // Removes the chip and rebinds the suggestion list so the same tag turns back from
                // grey to normal color.
                binding.ivClose.setDebouncedClickListener {
                    subject?.let {
                        subjectAdapter.removeSubject(it)
                        tagAdapter.notifyDataSetChanged()
                    }
                }
                // Selected chips get 8 dp of right and bottom padding; suggestions get none.
                binding.tagLayout.setPadding(
                        0,
                        0,
                        8.dipToPx().toInt(),
                        8.dipToPx().toInt()
                )
            } else {
                binding.tagLayout.setPadding(0, 0, 0, 0)
                // Tapping a suggestion goes through addSubject, which also scrolls back to the
                // input and recolors the suggestions.
                binding.cardView.setDebouncedClickListener {
                    subject?.run {
                        addSubject(this)
                    }
                }
            }
            binding.ivClose.visibility = if (removable) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    /**
     * -1f means no position is pending; the keyboard callback scrolls to it minus 40 dp when the
     * keyboard opens, then resets it to -1f.
     */
    private var lastScrollY = -1f

    /**
     * Below 30 characters posting is refused with a toast, the counter number is greyed and the
     * Post button is dimmed.
     */
    private val minTextLength = 30

    val picAdapter by lazy { PicAdapter() }

    val subjectAdapter by lazy { SubjectAdapter(true) }

    val tagAdapter by lazy { SubjectAdapter(false) }


    /**
     * Starts as the located city; the city picker or a restored draft can change it, and
     * onBackPressed compares it with the located city to decide whether there is anything to save.
     */
    private var city: City = CityLocator.getCurrentCity()

    /**
     * A null result means the picker was cancelled, so the current pictures and flag stay as they
     * are.
     */
    private val picLauncher = registerForActivityResult(SelectPicActivity.SelectPicContract()) { pair ->
        if (pair != null) {
            allowMultiPic = pair.first
            picAdapter.setUris(pair.second)
        }
    }

    /**
     * A chosen subject follows the same path as a tapped suggestion.
     */
    private val subjectLauncher = registerForActivityResult(SelectSubjectActivity.SelectSubjectContract()) {
        if (it != null) {
            addSubject(it)
        }
    }

    /**
     * Updates both the stored city and its label; a cancelled search leaves both unchanged.
     */
    private val cityLauncher = registerForActivityResult(CitySearchActivity.ResultContract()) {
        if (it != null) {
            city = it
            binding.tvCity.text = city.cityName
        }
    }

    /**
     * The Post click shows loading before launching login; a successful login keeps it and posts,
     * while any other result closes it.
     */
    private val loginLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == Activity.RESULT_OK) {
            showLoading()
            postContent()
        } else {
            dismissLoading()
        }
    }

    /**
     * NULL means no camp is chosen; the three camp cards toggle it, and it is saved in drafts.
     */
    var electionCamp = PoliticalParty.NULL

    private val loadingDialog by lazy { LoadingDialog() }

    /**
     * The scroll is posted so it runs after the inserted chip has been laid out.
     */
    fun addSubject(subjectResp: SubjectResp) {
        subjectAdapter.insertSubject(subjectResp)
        binding.scrollView.post {
            scrollToInput()
        }
        tagAdapter.notifyDataSetChanged()
    }

    /**
     * After 100 ms it focuses the editor, moves the cursor to the end and asks the parents to
     * scroll the editor's visible rectangle into view at once; the rectangle is widened by the
     * editor's padding and shifted by its own scroll offset.
     */
    fun scrollToInput() {
        if (!keyboardShown) {
            binding.etContent.postDelayed({
                binding.etContent.requestFocus()
                if (binding.etContent.requestFocus()) {
                    binding.etContent.setSelection(binding.etContent.text?.length ?: 0)
                }
                val contentRect = Rect()
                binding.etContent.getLocalVisibleRect(contentRect)
                contentRect.left -= binding.etContent.totalPaddingLeft
                contentRect.top -= binding.etContent.totalPaddingTop
                contentRect.right += binding.etContent.totalPaddingRight
                contentRect.bottom += binding.etContent.totalPaddingBottom

                contentRect.left += binding.etContent.scrollX
                contentRect.top += binding.etContent.scrollY

                binding.etContent.requestRectangleOnScreen(contentRect, true)
            }, 100)
        }
    }

    /**
     * For 12 characters the text is "12/800" with the first 2 characters ("12") colored t3 and the
     * button tinted c5_4; from 30 characters on both switch to t1 and c5. The 800 is only shown,
     * not checked here.
     */
    fun updateTextCount(count: Int) {
        val text = "$count/800"
        val builder = SpannableStringBuilder(text)
        val color = ContextCompat.getColor(this, if (count >= minTextLength) R.color.t1 else R.color.t3)
        builder.setSpan(ForegroundColorSpan(color), 0, count.toString().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvTxtSum.text = builder
        if (count >= minTextLength) {
            binding.tvPost.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.c5))
        } else {
            binding.tvPost.backgroundTintList =
                    ColorStateList.valueOf(ContextCompat.getColor(this, R.color.c5_4))
        }
    }

    /**
     * Guarded so calling it when no dialog is showing does nothing.
     */
    fun dismissLoading() {
        if (loadingDialog.isDialogShowing()) {
            loadingDialog.dismissDialog()
        }
    }

    /** Tells the screens that the user posted: the me tab opens its posts and reloads them. */
    fun uploadPost() {
        // Nothing is posted when ViewModelHolder.viewModel is null; the event is keyed by the
        // event class name.
        ViewModelHolder.viewModel?.postSticky(false, PostUserContentEvent::class.java.name, PostUserContentEvent())
    }

    /**
     * Guarded because the login path can call this twice: once before launching login and again
     * when login succeeds.
     */
    fun showLoading() {
        if (!loadingDialog.isDialogShowing()) {
            loadingDialog.showInternal(supportFragmentManager)
        }
    }

    /**
     * SHOW_IMPLICIT requests the keyboard; any failure is printed instead of thrown.
     */
    fun showKeyboard(view: View) {
        try {
            view.requestFocus()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    /**
     * Two-argument helper used before opening other screens; onBackPressed uses the imported
     * no-argument hideKeyboard instead.
     */
    private fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Shows at most one check mark, the one for the current camp; NULL hides all three, and any
     * other value leaves the views unchanged.
     */
    fun updateCampCheck() {
        binding.apply {
            when (electionCamp) {
                PoliticalParty.NULL -> {
                    tvRepublicCheck.visibility = View.GONE
                    tvDemocracyCheck.visibility = View.GONE
                    tvNeutralCheck.visibility = View.GONE
                }
                PoliticalParty.REPUBLIC -> {
                    tvRepublicCheck.visibility = View.VISIBLE
                    tvDemocracyCheck.visibility = View.GONE
                    tvNeutralCheck.visibility = View.GONE
                }
                PoliticalParty.DEMOCRAT -> {
                    tvRepublicCheck.visibility = View.GONE
                    tvDemocracyCheck.visibility = View.VISIBLE
                    tvNeutralCheck.visibility = View.GONE
                }
                PoliticalParty.THIRD_PARTY -> {
                    tvRepublicCheck.visibility = View.GONE
                    tvDemocracyCheck.visibility = View.GONE
                    tvNeutralCheck.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }
    }

    /**
     * Validation runs on the IO dispatcher: text under 30 characters shows a toast, and text
     * rejected by ContentChecker blocks posting without a toast here. The result is then applied
     * on the main thread. The failing branch also closes any loading dialog the login path left
     * open.
     */
    fun postContent() {
        lifecycleScope.launch(Dispatchers.IO) {
            var canPost = true
            val content = binding.etContent.text?.toString() ?: ""
            val length = binding.etContent.text?.length ?: 0
            if (length < minTextLength) {
                showToast(getString(R.string.App_Post_Toast, minTextLength.toString()))
                canPost = false
            } else if (!ContentChecker.isValid(content)) {
                canPost = false
            }
            withContext(Dispatchers.Main) {
                if (canPost) {
                    showLoading()
                    // Election posts send only text, city and camp; the selected subjects and
                    // pictures are not included.
                    if (isElectionMode(modeType)) {
                        viewModel.postElectionContent(
                                binding.etContent.text?.toString() ?: "",
                                city,
                                electionCamp
                        )
                    } else {
                        viewModel.postUgcContent(
                                this@PostActivity,
                                binding.etContent.text?.toString() ?: "",
                                city,
                                subjectAdapter.getSubjectList(),
                                picAdapter.getUriList(),
                                allowMultiPic
                        )
                    }
                } else {
                    dismissLoading()
                }
            }
        }
    }

    /**
     * modeType is read first because the login source, the hint and which views are visible all
     * depend on it.
     */
    override fun init() {
        loadingDialog.setTip(getString(R.string.App_MyPost_Upload))
        modeType = intent.getIntExtra(KEY_EX_MODE_TYPE, 0)
        from = when (modeType) {
            1 -> LoginActivity.LoginSource.Election
            2 -> LoginActivity.LoginSource.NewsDetailUGC
            3 -> LoginActivity.LoginSource.NewsDetailElection
            4 -> LoginActivity.LoginSource.TASK
            else -> LoginActivity.LoginSource.Ugc
        }
        Analytics.logEventWithParam("Post_Show", "from", from.label)

        val contentView = findViewById<ViewGroup>(android.R.id.content)
        // Records keyboard visibility for scrollToInput and applies a pending lastScrollY when the
        // keyboard opens.
        bindingHelper = KeyboardVisibilityObserver(contentView!!).apply {
            onKeyboardChanged = { _, isShown ->
                keyboardShown = isShown
                if (isShown && lastScrollY != -1f) {
                    binding.scrollView.smoothScrollTo(
                            0,
                            lastScrollY.toInt() - 40.dipToPx().toInt()
                    )
                    lastScrollY = -1f
                }
            }
        }

        binding.apply {
            var hintStr = R.string.App_Post_Content_Empty
            if (isElectionMode(modeType)) {
                listSelectTag.visibility = View.GONE
                listPic.visibility = View.GONE
                llBottomTag.visibility = View.GONE
                llElectionCamp.visibility = View.VISIBLE
                updateCampCheck()
                hintStr = R.string.App_Post_Content_Empty2
            }
            etContent.setHint(hintStr)

            // A missing key or a storage exception counts as not agreed, so the consent tip is
            // shown.
            val isAgreeCommunityGuidelines = try {
                MMKV.defaultMMKV()
                        .decodeBool("is_agree_community_guidelines", false)
            } catch (e: Exception) {
                e.toString()
                false
            }
            if (isAgreeCommunityGuidelines) {
                tvTip.visibility = View.GONE
            } else {
                tvTip.visibility = View.VISIBLE
                val format: String = getString(R.string.App_Comment_Guideline_Accept)
                val centerString: String = getString(R.string.App_Comment_Guide)
                // The link text fills the placeholder in the sentence, then indexOf finds where it
                // landed so only that part becomes clickable.
                val allString = String.format(format, centerString)
                val sp = SpannableString(allString)
                val mLinkColor: Int =
                        ContextCompat.getColor(applicationContext, R.color.t6)
                val openCommunity = LinkClickSpan(mLinkColor) {
                    Analytics.logEventWithParam("Post_CommunityConvention_Click", "from", from.label)
                    CommunityGuidelinesDialog().apply {
                        // Closing the guidelines dialog, by any route, puts focus and the keyboard
                        // back on the editor.
                        onAgree = AgreeGuidelinesAction(this@PostActivity.binding, this@PostActivity)
                        setDismissListener {
                            showKeyboard(this@PostActivity.binding.etContent)
                        }
                    }
                            .show(supportFragmentManager, "")
                }
                val subStart = allString.indexOf(centerString)
                sp.setSpan(openCommunity, subStart, subStart + centerString.length, 0)
                tvTip.text = sp
                tvTip.movementMethod = LinkMovementMethod.getInstance()
                // Transparent highlight so tapping the link does not tint the text.
                tvTip.highlightColor =
                        ContextCompat.getColor(applicationContext, android.R.color.transparent)
            }

            listPic.adapter = picAdapter
            // Pictures use three-column spacing of 10 dp; suggestions get 8 dp spacing with an 18
            // dp horizontal margin.
            listPic.addItemDecoration(GridSpacingDecoration(3, 10.dipToPx().toInt()))
            listTag.adapter = tagAdapter
            listTag.addItemDecoration(GridItemDecoration(applicationContext,
                    8f.dipToPx().toInt(),
                    ContextCompat.getColor(applicationContext, R.color.transparent)
            ).apply {
                horizontalMargin = 18f.dipToPx().toInt()
            })
            // Flexbox lets the selected chips wrap onto new lines.
            listSelectTag.layoutManager = FlexboxLayoutManager(applicationContext)
            listSelectTag.adapter = subjectAdapter
        }

        binding.tvCity.text = city.cityName

        // The keyboard request is delayed 500 ms after init.
        binding.etContent.postDelayed({
            showKeyboard(binding.etContent)
        }, 500)
    }

    override fun hasToolbar(): Boolean {
        return false
    }

    /**
     * Leaves at once only when nothing differs from a fresh screen: empty text, no pictures, no
     * subjects, the located city and no camp. Otherwise the dialog saves the draft through onOk or
     * deletes it through onCancel before leaving.
     */
    override fun onBackPressed() {
        val postText = binding.etContent.text?.toString() ?: ""
        // The pictures and subjects are captured before the dialog, so the saved draft holds what
        // was on screen when back was pressed.
        val pics = picAdapter.getUriList()
        val subjects = subjectAdapter.getSubjectList()
        if (postText.isEmpty() && pics.isEmpty() && subjects.isEmpty() && city.isSameCity(CityLocator.getCurrentCity()) && electionCamp == PoliticalParty.NULL) {
            super.onBackPressed()
            hideKeyboard()
        } else {
            ConfirmDialog(
                    R.string.App_Post_10,
                    R.string.App_Post_11,
                    R.string.App_Post_12,
                    onOk = {
                        lifecycleScope.launch {
                            saveCache2(postText, pics, subjects)
                            super.onBackPressed()
                        }
                    },
                    onCancel = {
                        lifecycleScope.launch {
                            clearCache2()
                            super.onBackPressed()
                        }
                    }
            ).showInternal(supportFragmentManager)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the observer's own contentView and listener, so the same listener instance
        // installed in init is removed.
        bindingHelper?.run { contentView.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    }

    /**
     * Hides the tip once consent is stored, e.g. after agreeing elsewhere; it never shows the tip
     * again here.
     */
    override fun onResume() {
        super.onResume()
        try {
            val isAgreeCommunityGuidelines = try {
                MMKV.defaultMMKV()
                        .decodeBool("is_agree_community_guidelines", false)
            } catch (e: Exception) {
                e.toString()
                false
            }
            if (isAgreeCommunityGuidelines) {
                binding.tvTip.visibility = View.GONE
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    override fun createBinding(root: ViewGroup?): ActivityPostBinding {
        return ActivityPostBinding.inflate(layoutInflater, root, false)
    }

    /**
     * Order: listeners first, then view-model observers, a subject load, a "0/800" reset, and last
     * the draft restore. setText during the restore fires the text watcher, so the counter ends up
     * matching the draft.
     */
    override fun setupViews() {
        binding.apply {
            // While a finger is on the editor, the parent is kept from intercepting the touch, so
            // the editor can scroll its own text. It is released on ACTION_UP, and returning false
            // leaves normal EditText handling in place.
            etContent.setOnTouchListener { view, motionEvent ->
                view.parent.requestDisallowInterceptTouchEvent(true)
                if (motionEvent.actionMasked == MotionEvent.ACTION_UP) {
                    view.parent.requestDisallowInterceptTouchEvent(false)
                }
                return@setOnTouchListener false
            }
            etContent.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Counts every character, including spaces and line breaks, toward the
                // 30-character minimum.
                override fun afterTextChanged(s: Editable?) {
                    val length = s?.length ?: 0
                    updateTextCount(length)
                }
            })
            ivMoreTag.setDebouncedClickListener {
                hideKeyboard(this@PostActivity, binding.etContent)
                // Passes the current selection to the subject picker; the picked subject comes
                // back through subjectLauncher.
                subjectLauncher.launch(subjectAdapter.getSubjectList())
            }
            tvCancel.setDebouncedClickListener {
                // Counts as logged in when the stored auth JSON parses to an object. Gson returns
                // null for the empty default, so a missing key means not logged in.
                var isLogin = false
                val thirdAuthModel = try {
                    val authJson = try {
                        MMKV.defaultMMKV()
                                .decodeString("third_auth_key") ?: ""
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }
                    GsonProvider.getGson().fromJson(authJson, ThirdAuthModel::class.java)
                } catch (e: Exception) {
                    e.toString()
                    null
                }
                if (thirdAuthModel != null) {
                    isLogin = true
                }
                // Logged state: "NoData" for empty text; otherwise whether the user was logged in.
                val contentOprType =
                        if (TextUtils.isEmpty(binding.etContent.text?.toString() ?: "")) {
                            "NoData"
                        } else {
                            if (isLogin) {
                                "DataAfter_Login"
                            } else {
                                "DataBefore_Login"
                            }
                        }
                Analytics.logEventWithParams("Post_Cancel_Click", "from",
                        from.label, "State", contentOprType)
                onBackPressed()
            }
            tvPost.setDebouncedClickListener {
                Analytics.logEventWithParam("Post_Post_Click", "from", from.label)
                // The length check repeats the one in postContent, so a short text gets its toast
                // before any consent or login step.
                val length = binding.etContent.text?.length ?: 0
                if (length < minTextLength) {
                    showToast(getString(R.string.App_Post_Toast, minTextLength.toString()))
                } else {
                    val isAgreeCommunityGuidelines = try {
                        MMKV.defaultMMKV()
                                .decodeBool("is_agree_community_guidelines", false)
                    } catch (e: Exception) {
                        e.toString()
                        false
                    }
                    // When the guidelines were not yet accepted, the dialog is shown first;
                    // agreeing stores the agreement and taps Post again.
                    if (!isAgreeCommunityGuidelines) {
                        CommunityGuidelinesDialog().apply {
                            onAgree = AgreeGuidelinesClickAction(this@PostActivity.binding)
                            setDismissListener {
                            }
                        }
                                .showInternal(supportFragmentManager)
                    } else {
                        val thirdAuthModel = try {
                            val authJson = try {
                                MMKV.defaultMMKV()
                                        .decodeString("third_auth_key") ?: ""
                            } catch (e: Exception) {
                                e.toString()
                                ""
                            }
                            GsonProvider.getGson().fromJson(authJson, ThirdAuthModel::class.java)
                        } catch (e: Exception) {
                            e.toString()
                            null
                        }
                        // A missing value or a storage exception yields 0, which does not count as
                        // today, so the login prompt may show.
                        val lastCommentNewsDoLoginTime = try {
                            MMKV.defaultMMKV()
                                    .decodeLong("last_comment_news_do_login_time")
                        } catch (e: Exception) {
                            e.toString()
                            0L
                        }
                        // Without stored auth, the login screen opens only if DateUtils.isToday is
                        // false for the last prompt time; otherwise the post goes out without
                        // login. For example, after one declined prompt, a later tap the same day
                        // posts directly.
                        if (thirdAuthModel == null &&
                                !DateUtils.isToday(lastCommentNewsDoLoginTime)
                        ) {
                            // The time is stored before login is launched, so even a cancelled
                            // login counts as today's prompt.
                            val nextShowLoginTime = System.currentTimeMillis()
                            try {
                                MMKV.defaultMMKV()
                                        .encode("last_comment_news_do_login_time",
                                                nextShowLoginTime)
                            } catch (e: Exception) {
                                e.toString()
                            }
                            showLoading()
                            // Login is told to return a result and where it came from;
                            // loginLauncher handles the outcome.
                            val loginIntent = Intent(this@PostActivity, LoginActivity::class.java)
                            loginIntent.putExtra("extra_key_is_get_result", true)
                            loginIntent.putExtra("extra_key_from", from)
                            loginLauncher.launch(loginIntent)
                        } else {
                            postContent()
                        }
                    }
                }
            }
            llLocation.setDebouncedClickListener {
                Analytics.logEventWithParam("Post_Location_Click", "from", from.label)
                hideKeyboard(this@PostActivity, etContent)
                // The chosen city comes back through cityLauncher.
                cityLauncher.launch(5)
            }
            cardRepublic.setDebouncedClickListener {
                // Tapping the selected camp clears it to NULL; tapping another replaces it. For
                // example, REPUBLIC then DEMOCRAT leaves only DEMOCRAT checked.
                electionCamp = if (electionCamp == PoliticalParty.REPUBLIC) {
                    PoliticalParty.NULL
                } else {
                    PoliticalParty.REPUBLIC
                }
                updateCampCheck()
            }
            cardDemocracy.setDebouncedClickListener {
                electionCamp = if (electionCamp == PoliticalParty.DEMOCRAT) {
                    PoliticalParty.NULL
                } else {
                    PoliticalParty.DEMOCRAT
                }
                updateCampCheck()
            }
            cardNeutral.setDebouncedClickListener {
                electionCamp = if (electionCamp == PoliticalParty.THIRD_PARTY) {
                    PoliticalParty.NULL
                } else {
                    PoliticalParty.THIRD_PARTY
                }
                updateCampCheck()
            }
        }
        viewModel.agreeComminityLiveData.observe(this) {
            lifecycleScope.launch {
                agreeGuidelinesClick(it)
            }
        }
        viewModel.ugcPostResultLiveData.observe(this) {
            lifecycleScope.launch {
                uploadUgcPostResult(it)
            }
        }
        viewModel.electionPostResultLiveData.observe(this) {
            lifecycleScope.launch {
                uploadElectionPostResult(it)
            }
        }
        viewModel.subjectsLiveData.observe(this) { SubjectListUpdate(this, it).run() }
        // Requested after the observer is registered, so the result is delivered to it.
        viewModel.loadSubjects()
        // Sets the initial "0/800" and dimmed button; a restored draft overrides this through the
        // text watcher.
        updateTextCount(0)

        // Restore a previously saved draft
        if (isElectionMode(modeType)) {
            // The election draft restores text, city and camp only, even if the stored JSON holds
            // pictures or subjects. Unreadable JSON or a storage error gives null and restores
            // nothing.
            val data: DraftHolder? = try {
                val draftJson = try {
                    MMKV.defaultMMKV()
                            .decodeString("key_post_cache_election_post") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                GsonProvider.getGson().fromJson(draftJson, DraftHolder::class.java)
            } catch (e: Exception) {
                e.toString()
                null
            }
            data?.run {
                binding.etContent.setText(content)
                this@PostActivity.city = city
                binding.tvCity.text = this@PostActivity.city.cityName
                this@PostActivity.electionCamp = electionCamp
                // Posted so the check marks and scroll run after the restored text has been laid
                // out.
                binding.etContent.post {
                    updateCampCheck()
                    scrollToInput()
                }
            }
        } else {
            val data: DraftHolder? = try {
                val draftJson = try {
                    MMKV.defaultMMKV()
                            .decodeString("key_post_cache_nor_post") ?: ""
                } catch (e: Exception) {
                    e.toString()
                    ""
                }
                GsonProvider.getGson().fromJson(draftJson, DraftHolder::class.java)
            } catch (e: Exception) {
                e.toString()
                null
            }
            // The normal draft restores text, pictures, selected subjects and city; the stored
            // camp is ignored.
            data?.run {
                binding.etContent.setText(content)
                picAdapter.setUris(imgList.map { Uri.parse(it) })
                subjectAdapter.setSubjects(selectTagList)
                this@PostActivity.city = city
                binding.tvCity.text = this@PostActivity.city.cityName
                binding.etContent.post {
                    scrollToInput()
                }
            }
        }
    }

    /**
     * Also stores the current city and camp. The key depends on the mode, so a normal draft and an
     * election draft can exist side by side. Storage errors are swallowed, and leaving continues
     * anyway.
     */
    private suspend fun saveCache2(content: String, pics: List<Uri>, subjects: List<SubjectResp>) {
        withContext(Dispatchers.IO) {
            val draft = DraftHolder(content, pics.map { it.toString() }, subjects, city, electionCamp)
            val key = if (isElectionMode(modeType)) "key_post_cache_election_post" else "key_post_cache_nor_post"
            try {
                MMKV.defaultMMKV().encode(key, GsonProvider.getGson().toJson(draft))
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /**
     * Deletes only the current mode's draft; the other mode's draft is kept.
     */
    private suspend fun clearCache2() {
        withContext(Dispatchers.IO) {
            val key = if (isElectionMode(modeType)) "key_post_cache_election_post" else "key_post_cache_nor_post"
            try {
                MMKV.defaultMMKV().removeValueForKey(key)
            } catch (e: Exception) {
                e.toString()
            }
        }
    }

    /**
     * Any non-null result counts as consent and hides the tip.
     */
    private fun agreeGuidelinesClick(result: Any?) {
        if (result != null) {
            binding.tvTip.visibility = View.GONE
        }
    }

    /**
     * Loading is always closed; only first == true finishes the screen, so after a failure the
     * user stays with the input intact and can retry.
     */
    private fun ugcPostResultHandler(result: Pair<*, *>) {
        dismissLoading()
        if (result.first == true) {
            finish()
        }
    }

    /**
     * Same rule as the normal handler: the screen closes only when first == true.
     */
    private fun electionPostResultHandler(result: Pair<*, *>) {
        dismissLoading()
        if (result.first == true) {
            finish()
        }
    }

    companion object {

        const val KEY_EX_MODE_TYPE = "key_ex_mode_type"

        /**
         * Stored flag that defaults to false when missing or unreadable.
         */
        fun isDetailHintPostShown(): Boolean {
            return try {
                MMKV.defaultMMKV()
                        .decodeBool("mmkv_key_detail_hint_post", false)
            } catch (e: Exception) {
                e.toString()
                false
            }
        }

        fun start(context: Context, mode: Int) {
            val intent = Intent(context, PostActivity::class.java)
            // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra(KEY_EX_MODE_TYPE, mode)
            context.startActivity(intent)
        }

        /**
         * Storage errors are swallowed, so the flag may stay unset.
         */
        fun setDetailHintPostShown() {
            try {
                MMKV.defaultMMKV()
                        .encode("mmkv_key_detail_hint_post", true)
            } catch (e: Exception) {
                e.toString()
            }
        }

        /**
         * Modes 1 and 3 are election posts; 0, 2, 4 and any other value are normal posts.
         */
        fun isElectionMode(mode: Int): Boolean {
            return mode == 1 || mode == 3
        }
    }

}
