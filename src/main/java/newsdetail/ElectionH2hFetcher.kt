/*
 * Turns a candidate head-to-head response into an ElectionCandidateH2hModel and writes it into the
 * supplied reference holder.
 */
package newsdetail

import com.telrenia.android.localnews.model.ParagraphModel
import com.telrenia.android.localnews.network.rsp.CandidateH2hResp
import kotlin.jvm.internal.Ref

class ElectionH2hFetcher(private val resultHolder: Ref.ObjectRef<ParagraphModel.ElectionCandidateH2hModel?>) : suspend (CandidateH2hResp) -> Unit {


    override suspend fun invoke(response: CandidateH2hResp) {
        // A null list leaves the holder unchanged, and a null title becomes an empty string.
        response.list?.let { electionInfo->
            resultHolder.element = ParagraphModel.ElectionCandidateH2hModel(
                response.title ?: "",
                electionInfo
            )
        }
    }
}
