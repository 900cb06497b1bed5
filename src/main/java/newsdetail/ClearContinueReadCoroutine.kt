/*
 * Suspends while the view model's news repository clears the continue-reading record for the given
 * parameter.
 */
package newsdetail

import com.telrenia.android.localnews.model.ContinueNewsParameter

/**
 * 清除 继续阅读记录信息
 */
suspend fun clearContinueReadCoroutine(
    newsDetailViewModel: NewsDetailViewModel, parameter: ContinueNewsParameter
) {
    newsDetailViewModel.newsRepository.clearContinueRecord(parameter)
}
