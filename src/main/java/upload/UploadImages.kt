package upload

import android.app.Activity
import android.content.Context
import api.UserApiHolder
import com.telrenia.android.localnews.network.req.GcsFileSuccessReq
import com.telrenia.android.localnews.network.req.GcsFileTokenReq
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * Uploads each picture to the address that /api/file/token gives for it and reports it to
 * /api/file/success. Returns the addresses by the files' paths; a file that could not be uploaded
 * has no entry. The context and the activity are the caller's; the upload needs neither.
 */
suspend fun uploadImages(files: List<File>, context: Context, activity: Activity?): Map<String, String> {
    val urls = HashMap<String, String>()
    for (file in files) {
        val token = UserApiHolder.request { fetchGcsFileToken(GcsFileTokenReq(file.name)) }.data?.data ?: continue
        val body = file.asRequestBody("image/jpeg".toMediaTypeOrNull())
        val sent = UserApiHolder.request { uploadFileToUrl(token.url, "", body) }.data
        if (sent?.isSuccessful != true) continue
        UserApiHolder.request { reportGcsFileSuccess(GcsFileSuccessReq(token.fileName)) }
        urls[file.absolutePath] = token.url
    }
    return urls
}
