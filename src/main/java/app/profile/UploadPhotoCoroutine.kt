/*
 * Submits a nickname change from ModifyNickNameActivity, uploading the chosen photo first when
 * there is one. The upload runs on the IO dispatcher, and its URL is looked up by the file's
 * absolute path. An empty URL or any thrown error dismisses the loading state and shows the
 * upload-failure toast. A non-empty URL is handed to PhotoUpdate on the view model's scope.
 */
package app.profile

import androidx.lifecycle.viewModelScope
import app.news.util.NewsCoroutines
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.NewsApplication
import com.telrenia.android.localnews.ui.modifynickname.ModifyNickNameActivity
import upload.uploadImages
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun ModifyNickNameActivity.uploadPhoto() {
    // Copied to a local val so the null check below smart-casts it.
    val file = photoFile
    if (file == null){
        // No photo selected: only the nickname is submitted
        viewModel.updateUserInfo(binding.etNickName.text.toString())
    } else {
        try {
            var url = withContext(Dispatchers.IO) {
                val uploadFile = uploadImages(listOf(file), NewsApplication.INSTANCE,
                        this@uploadPhoto)
                uploadFile.getValue(file.absolutePath)
            }
            if (url.isEmpty()) {
                ModifyNickNameActivity.dismissLoading(this@uploadPhoto)
                showToastRes(R.string.App_Upload5)
            } else {
                viewModel.viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
                    PhotoUpdate(viewModel, url).run()
                }
            }
        } catch (e: Throwable) {
            e.toString()
            ModifyNickNameActivity.dismissLoading(this@uploadPhoto)
            showToastRes(R.string.App_Upload5)
        }
    }
}
