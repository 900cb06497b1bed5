/*
 * Lets the signed-in user change their nickname and avatar, and saves both through
 * UserInfoViewModel. init fills the form from the cached UserSession user, falling back to a
 * third-party auth record kept in MMKV for the avatar and its letter. setupViews wires Save so
 * that a picked photo is uploaded first and the nickname is updated after photoResult reports
 * success. The loading dialog shown on Save is dismissed when nicknameResult arrives, or earlier
 * if the upload fails. Picking a photo copies it into a local file held in photoFile, which
 * decides which path Save takes.
 */
package com.telrenia.android.localnews.ui.modifynickname

import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import androidx.activity.viewModels
import androidx.core.content.getSystemService
import androidx.core.view.doOnPreDraw
import androidx.lifecycle.lifecycleScope
import com.telrenia.android.localnews.util.AvatarColors
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.core.eventbus.RefreshUserEvent
import com.telrenia.android.localnews.model.ThirdAuthModel
import com.telrenia.android.localnews.ui.selectpic.SelectPicActivity
import com.tencent.mmkv.MMKV
import api.UserSession
import app.newslist.BaseBindingActivity
import app.bus.EventBusViewModel
import app.bus.ViewModelHolder
import com.telrenia.android.dailynews.databinding.ActivityModifyNickNameBinding
import app.dialog.LoadingDialog
import com.blankj.utilcode.util.FileUtils as FileHelper
import com.bumptech.glide.Glide as ImageLoader
import json.GsonProvider
import app.profile.UserInfoViewModel
import app.profile.uploadPhoto
import storage.FileUtil
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.news.util.showToastRes
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ModifyNickNameActivity : BaseBindingActivity<ActivityModifyNickNameBinding>() {
    val viewModel: UserInfoViewModel by viewModels()
    /**
     * The loading dialog is shared by both save paths and is closed only through dismissLoading.
     */
    private val presenter: LoadingDialog by lazy { LoadingDialog() }
    /**
     * Set by selectSinglePicCoroutine once a picked image has been copied locally; while it is
     * non-null, Save uploads the photo instead of saving the nickname directly.
     */
    var photoFile: File? = null

    override fun init() {
        setToolbarTitle(getString(R.string.App_Me_EditProfile))
        mToolbarBinding.actionRightMainMenu.visibility = View.GONE
        binding.run {
            val user = UserSession.getUser()
            if (user != null) {
                if (user.name.isNotEmpty()) {
                    etNickName.setText(user.name)
                    // Moves the cursor to the end of the prefilled name, or to 0 if the text is
                    // null.
                    etNickName.setSelection(etNickName.text?.length ?: 0)
                }
                // The circle's colour comes from the user id, so the same user always gets the
                // same background.
                ivNickPhoto.setBackgroundResource(AvatarColors.colorFor(user.id))

                // Any failure while reading or parsing the stored JSON yields null, so the
                // fallbacks below are used instead.
                val twitterAuth: ThirdAuthModel? = run {
                    val twitterAuthJson = try {
                        MMKV.defaultMMKV().decodeString("third_auth_key") ?: ""
                    } catch (e: Exception) {
                        e.toString()
                        ""
                    }
                    try {
                        GsonProvider.getGson().fromJson(twitterAuthJson, ThirdAuthModel::class.java)
                    } catch (e: Exception) {
                        e.toString()
                        null
                    }
                }
                val defaultTag = twitterAuth?.name ?: user.name
                // Letter shown when no image loads: the first character of the trimmed name, or
                // "U" when the name is empty; for example " anna" gives "a".
                val defaultLabel = defaultTag.trim().toString().firstOrNull()?.toString() ?: "U"
                val userPhoto = user.photo
                // An empty or null session photo falls back to the auth avatar, and to an empty
                // string when there is none, which makes the load fail and shows the letter.
                val loadResUrl = (if (userPhoto.isNullOrEmpty()) twitterAuth?.avatar else userPhoto) ?: ""
                ImageLoader.with(ivNickPhoto)
                    .load(loadResUrl)
                    .listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            tvPhoto.setText(defaultLabel)
                            // Returning false lets Glide go on with its own failure handling for
                            // the target.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Clears the letter so it is not drawn over the loaded image.
                            tvPhoto.text = ""
                            return false
                        }
                    })
                    .into(ivNickPhoto)
            }
        }
    }

    override fun createBinding(parent: ViewGroup?): ActivityModifyNickNameBinding {
        return ActivityModifyNickNameBinding.inflate(layoutInflater, parent, false)
    }

    override fun setupViews() {
        binding.run {
            // The dialog is shown only if it is not already up, so repeated taps do not stack
            // dialogs.
            tvSave.setDebouncedClickListener {
                if (!presenter.isDialogShowing()) {
                    presenter.showInternal(supportFragmentManager)
                }
                lifecycleScope.launch {
                    // A picked photo is uploaded first; the nickname is saved once the upload succeeds
                    val file = photoFile
                    if (file != null) {
                        uploadPhoto()
                    } else {
                        viewModel.updateUserInfo(etNickName.text.toString())
                    }
                }
            }
            etNickName.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    val currentNameLength = s?.length ?: 0
                    // Over 25 characters the last character is dropped; setText fires
                    // afterTextChanged again, so a paste of 27 characters is cut to 26 and then to
                    // 25, with a toast on each pass.
                    if (currentNameLength > 25) {
                        showToastRes(R.string.App_Nickname_Wrong)
                        etNickName.setText(s?.subSequence(0, (s.length - 1))?.toString() ?: "")
                        etNickName.setSelection(
                            minOf(etNickName.selectionStart, currentNameLength)
                        )
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) = Unit

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) = Unit
            })
            // Waits until the field is about to draw, so the keyboard is requested for a view that
            // is already attached.
            etNickName.doOnPreDraw {
                etNickName.requestFocus()
                getSystemService<InputMethodManager>()?.showSoftInput(etNickName, 0)
            }

            ivNickPhoto.setDebouncedClickListener {
                Analytics.logEvent("EditPhoto_Click")
                // The pair passed to the picker contract is false with an empty list.
                pickPicLauncher.launch(false to emptyList())
            }

            // The result reads as a success flag, an error message resource, and the saved
            // nickname.
            viewModel.nicknameResult.observe(this@ModifyNickNameActivity) {
                // Closes the dialog for both outcomes, because this result ends both save paths.
                dismissLoading(this@ModifyNickNameActivity)
                if (it.first) {
                    it.third.also { nikeName ->
                        UserSession.getUser()?.let { user ->
                            user.name = nikeName
                            UserSession.updateUser(user)
                        }
                    }
                    // Posts a sticky RefreshUserEvent so that observers registered later still
                    // receive it and reload the user.
                    val event = RefreshUserEvent()
                    (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postSticky(
                        false,
                        RefreshUserEvent::class.java.name,
                        event
                    )
                    // Closes the screen only on success; on failure the user stays to correct the
                    // name.
                    finish()
                } else {
                    tvErrorTip.setText(it.second)
                }
            }
            viewModel.photoResult.observe(this@ModifyNickNameActivity) {
                if (it.first) {
                    // The third value is the uploaded photo URL, which is written into the cached
                    // user.
                    it.third.also { photoUrl ->
                        UserSession.getUser()?.let { user ->
                            user.photo = photoUrl
                            UserSession.updateUser(user)
                        }
                    }
                    val event = RefreshUserEvent()
                    (ViewModelHolder.getViewModel() as EventBusViewModel?)?.postSticky(
                        false,
                        RefreshUserEvent::class.java.name,
                        event
                    )
                    // The nickname is saved only after the upload succeeds, and the loading dialog
                    // stays open until nicknameResult closes it.
                    viewModel.updateUserInfo(etNickName.text.toString())
                } else {
                    // A failed upload ends the flow here, so the dialog is closed and the nickname
                    // is not saved.
                    dismissLoading(this@ModifyNickNameActivity)
                    showToastRes(R.string.App_Upload5)
                }
            }
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the activity is
     * constructed, as the Activity Result API requires.
     */
    private val pickPicLauncher = registerForActivityResult(
        SelectPicActivity.SelectPicContract()
    ) { result ->
        result?.second?.firstOrNull()?.let { uri ->
            lifecycleScope.launch {
                selectSinglePicCoroutine(result.first to uri, uri)
            }
        }
    }


    /**
     * Copies the picked image into app storage on the IO dispatcher, then previews it on the
     * caller's thread or shows a toast when the copy could not be made.
     */
    private suspend fun selectSinglePicCoroutine(
        pair: Pair<Boolean, Uri?>,
        uri: Uri
    ) {
        photoFile = withContext(Dispatchers.IO) {
            val fileInputStream = contentResolver.openInputStream(uri)
            val application = NewsApplication.INSTANCE
            val type = application.contentResolver.getType(uri)
            // The extension comes from the Uri's MIME type, for example image/jpeg maps to jpg; an
            // unknown type gives null and no file is made.
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type)
            if (extension != null) {
                // The timestamp in the name keeps each picked image in its own file.
                FileUtil.getFile(application, "Head_Original_${System.currentTimeMillis()}.$extension").apply {
                    if (!exists()) {
                        FileHelper.createOrExistsFile(this)
                    }
                    fileInputStream?.use { input ->
                        FileOutputStream(this).use { output ->
                            val buffer = ByteArray(4 * 1024) // buffer size
                            // Copies in 4 KiB chunks until read returns -1 at the end of the
                            // stream.
                            while (true) {
                                val byteCount = input.read(buffer)
                                if (byteCount < 0) break
                                output.write(buffer, 0, byteCount)
                            }
                            output.flush()
                        }
                    }
                }
            } else {
                // Closed here because the use block above runs only when an extension was found.
                fileInputStream?.close()
                null
            }
        }
        // The preview loads the original Uri rather than the copied file.
        if (photoFile != null) {
            val inSample = pair.first
            binding.run {
                ImageLoader.with(ivNickPhoto)
                    .load(uri)
                    .into(ivNickPhoto)
            }
        } else {
            showToastRes(R.string.App_Share)
        }
    }

    companion object {
        /**
         * A companion function can reach the private presenter field of the activity it is given,
         * so the observers in setupViews use it to close the dialog.
         */
        fun dismissLoading(activity: ModifyNickNameActivity) {
            if (activity.presenter.isDialogShowing()) {
                activity.presenter.dismiss()
            }
        }
    }
}
