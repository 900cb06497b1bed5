package upload

import android.content.Context
import api.UserApiHolder
import com.telrenia.android.localnews.network.req.GcsFileSuccessReq
import com.telrenia.android.localnews.network.req.GcsFileTokenReq
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/**
 * Uploads each picture as the post screen does (a file token, the bytes to its address, then the
 * success report); the address of each one uploaded, by its path. [context] and [owner] are the
 * caller's and only identify it.
 */
suspend fun uploadImages(files: List<File>, context: Context, owner: Any?): Map<String, String> {
    val urls = HashMap<String, String>()
    for (file in files) {
        val name = "image_${System.currentTimeMillis()}_${file.name}"
        val token = UserApiHolder.request { fetchGcsFileToken(GcsFileTokenReq(name)) }.data?.data ?: continue
        val body = file.readBytes().toRequestBody("image/jpeg".toMediaTypeOrNull())
        val sent = UserApiHolder.request { uploadFileToUrl(token.url, "", body) }.data
        if (sent?.isSuccessful != true) continue
        UserApiHolder.request { reportGcsFileSuccess(GcsFileSuccessReq(token.fileName)) }
        urls[file.absolutePath] = token.url
    }
    return urls
}
