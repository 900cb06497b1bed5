/*
 * A suspend function object that asks NewsApi for page 1 of a media's news. It takes the media id
 * from the header and sends the label as a string. MediaNewsLoader passes it to
 * UserApiHolder.request with label 3.
 */
package app.home

import api.NewsApi
import com.telrenia.android.localnews.model.MediaDetailModel
import com.telrenia.android.localnews.network.req.NewsMediaPageReq
import com.telrenia.android.localnews.network.rsp.BaseResponse
import com.telrenia.android.localnews.network.rsp.NewsMediaPageRsp

class MediaPageRequest(
    private val header: MediaDetailModel.MediaHeaderItem,
    private val label: Int,
) : suspend (NewsApi) -> BaseResponse<NewsMediaPageRsp>? {
    override suspend fun invoke(api: NewsApi): BaseResponse<NewsMediaPageRsp>? {
        return api.fetchNewsMediaPage(
            NewsMediaPageReq(
                mediaId = header.newsMedia.mediaId,
                page = 1,
                label = label.toString(),
            )
        )
    }
}
