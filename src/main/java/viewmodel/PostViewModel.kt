package viewmodel

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import app.election.PoliticalParty
import app.news.util.exceptionHandler
import com.telrenia.android.localnews.model.City
import com.telrenia.android.localnews.network.req.ElectionPostContentReq
import com.telrenia.android.localnews.network.req.GcsFileSuccessReq
import com.telrenia.android.localnews.network.req.GcsFileTokenReq
import com.telrenia.android.localnews.network.req.UgcPostContentReq
import com.telrenia.android.localnews.network.rsp.ElectionDetailInfoRsp
import com.telrenia.android.localnews.network.rsp.SubjectResp
import com.telrenia.android.localnews.network.rsp.UgcDetailInfoRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import ui.pop.NewsPopupWindow

/**
 * The post screen's work: the suggested subjects (/api/ugc/subject), and sending a post: each
 * picture is uploaded to the address /api/file/token gives (then reported to /api/file/success),
 * and the text goes with those addresses to /api/ugc/postContent (/api/election/postContent for an
 * election discussion). The results come back as (sent, reply); the posted news is kept for the
 * success popup (NewsPopupWindow.lastNews).
 */
class PostViewModel : ViewModel() {

    val agreeComminityLiveData = MutableLiveData<Any?>()
    val ugcPostResultLiveData = MutableLiveData<Pair<Boolean, UgcDetailInfoRsp?>>()
    val electionPostResultLiveData = MutableLiveData<Pair<Boolean, ElectionDetailInfoRsp?>>()

    /** More pages, the subjects, the page: as the post screen's suggestion list takes them. */
    val subjectsLiveData = MutableLiveData<Triple<Boolean, List<SubjectResp>, Int>>()

    fun loadSubjects() {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val page = UserApiHolder.request { fetchUgcSubject(hashMapOf("pageNo" to "1")) }.data?.data ?: return@launch
            subjectsLiveData.postValue(Triple(page.hasNext(), page.list, 1))
        }
    }

    fun postUgcContent(
        context: Context, content: String, city: City, subjects: List<SubjectResp>, pics: List<Uri>,
        allowMultiPic: Boolean,
    ) {
        val resolver = context.applicationContext.contentResolver
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val images = mutableListOf<String>()
            for ((index, uri) in pics.withIndex()) {
                // A picture that can't be read fails the post as one that can't be uploaded does.
                val bytes = runCatching { resolver.openInputStream(uri)?.use { it.readBytes() } }.getOrNull()
                val url = bytes?.let { upload("post_${System.currentTimeMillis()}_$index.jpg", it) }
                if (url == null) {
                    ugcPostResultLiveData.postValue(false to null)
                    return@launch
                }
                images.add(url)
            }
            val req = UgcPostContentReq(content, images, subjects.map { it.subjectId }, city.serviceCityId.orEmpty(),
                city.cityName.orEmpty())
            val result = UserApiHolder.request { postUgcContent(req) }
            NewsPopupWindow.lastNews = result.data?.data?.news
            ugcPostResultLiveData.postValue((result.data?.isCodeOk() == true) to result.data?.data)
        }
    }

    fun postElectionContent(content: String, city: City, camp: PoliticalParty) {
        viewModelScope.launch(Dispatchers.IO + exceptionHandler) {
            val req = ElectionPostContentReq(content, city.serviceCityId.orEmpty(), city.cityName.orEmpty(), camp.code)
            val result = UserApiHolder.request { postElectionContent(req) }
            NewsPopupWindow.lastNews = result.data?.data?.news
            electionPostResultLiveData.postValue((result.data?.isCodeOk() == true) to result.data?.data)
        }
    }

    /** Uploads one picture; its address, or null when it could not be uploaded. */
    private suspend fun upload(fileName: String, bytes: ByteArray): String? {
        val token = UserApiHolder.request { fetchGcsFileToken(GcsFileTokenReq(fileName)) }.data?.data ?: return null
        val body = bytes.toRequestBody("image/jpeg".toMediaTypeOrNull())
        val sent = UserApiHolder.request { uploadFileToUrl(token.url, "", body) }.data
        if (sent?.isSuccessful != true) return null
        UserApiHolder.request { reportGcsFileSuccess(GcsFileSuccessReq(token.fileName)) }
        return token.url
    }
}
