/*
 * Handles a successful election detail response: it stores the returned item as a discussion and
 * publishes it.
 */
package mycontent

import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.rsp.ElectionDetailInfoRsp

class ElectionNewsLoadJob(private val viewModel: MyContentLikeViewModel) {
    suspend operator fun invoke(news: ElectionDetailInfoRsp) {
        viewModel.loading.postValue(false)
        val item = news.news
        // A response without an item posts null, after loading was already turned off.
        if (item == null) {
            viewModel.newsLiveData.postValue(null)
            return
        }
        // The item is saved with the Discuss type.
        item.objType = ObjTypeEnum.Discuss.type
        viewModel.repository.saveNews(item, false, false)
        // The stored copy is read back before it is published
        viewModel.newsLiveData.postValue(0 to viewModel.repository.getNewsById(item.newsId))
    }
}
