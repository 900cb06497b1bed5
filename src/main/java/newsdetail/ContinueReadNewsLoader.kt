/*
 * Consumes one page of continue-reading news, saves it through the view model and advances the
 * paging state held in loadParam. When that page is empty but still has a token, it requests the
 * next city page with that token and handles the result the same way.
 */
package newsdetail

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import api.UserApiHolder
import com.telrenia.android.localnews.model.ContinueNewsParameter
import com.telrenia.android.localnews.model.ElectionPostContent
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.network.req.CityNewsReq
import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.network.req.PageResponse
import com.telrenia.android.localnews.network.rsp.BaseResponse
import java.util.Objects
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.news.util.NewsCoroutines

class ContinueReadNewsLoader(
  val flow: Flow<BaseResponse<PageResponse<News>>>,
  val loadParam: LoadParamBean,
  val viewModel: NewsDetailViewModel,
  val news: News,
  val parameter: ContinueNewsParameter,
  val content: ElectionPostContent,
  val cityReq: CityNewsReq,
) {
  suspend fun invokeSuspend() {
    UserApiHolder.sendFlow(flow) {
      // An empty token means there are no more pages, so paging stops. The token is stored either
      // way, so later requests start from it.
      if (TextUtils.isEmpty(it.token)) {
        loadParam.hasNext = false
      }
      loadParam.reqToken = it.token
      viewModel.saveContinueRecords(news, it, parameter)
      Objects.toString(loadParam)
      // An empty page that still has a token: fetch the next city page
      if (it.list.isNullOrEmpty() && !TextUtils.isEmpty(it.token)) {
        // Uses the token stored just above, so the follow-up request continues after the empty
        // page.
        val req = CityNewsReq(content.cityId, content.area3, loadParam.reqToken, 1)
        Objects.toString(cityReq)
        val flow = UserApiHolder.flowResp { fetchCityNewsRx(req) }
        // This is launched on the view model scope rather than awaited, so invokeSuspend can
        // return before the follow-up page is saved. Failures go to the shared exception handler.
        viewModel.viewModelScope.launch(Dispatchers.IO + NewsCoroutines.exceptionHandler) {
          UserApiHolder.sendFlow(flow) {
            viewModel.saveContinueRecords(news, it, parameter)
            if (TextUtils.isEmpty(it.token)) {
              loadParam.hasNext = false
            }
            loadParam.reqToken = it.token
            Objects.toString(loadParam)
          }
        }
      }
    }
  }
}
