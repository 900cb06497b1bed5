/*
 * Builds a request function that calls fetchElectionScheduleNewsRx with the bean's token. It also
 * adds a "people_id" filter whenever ElectionCandidateActivity.peopleId is set.
 */
package newsdetail

import com.telrenia.android.localnews.network.req.LoadParamBean
import com.telrenia.android.localnews.ui.election.ElectionCandidateActivity
import api.NewsApi

class PeopleCandidateRequest(private val bean: LoadParamBean) : (NewsApi) -> Any? {
    override fun invoke(requestFlow: NewsApi): Any? {
        val param = hashMapOf<String, Any>()
        bean.let {
            // A null peopleId leaves the key out, which gives a token-only request.
            ElectionCandidateActivity.peopleId?.let { peopleId ->
                param.put("people_id", peopleId)
            }
            param["token"] = it.reqToken
        }
        return requestFlow.fetchElectionScheduleNewsRx(param)
    }
}
