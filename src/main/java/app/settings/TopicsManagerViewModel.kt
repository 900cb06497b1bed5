/*
 * Holds the topic tag list that TopicsLoadCoroutine posts for observers.
 */
package app.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.feed.ListTag

/**
 * 话题管理视图模型
 */
class TopicsManagerViewModel : ViewModel() {

    val topics  = MutableLiveData<List<ListTag.NormalTag>>()
}
