/*
 * Resolves one news item for NoticeViewModel: a stored copy is posted straight away, otherwise the
 * item is requested from the video-detail or news-info endpoint depending on the content type. A
 * fetched item gets its detail content set, is saved to the repository and read back by id, so
 * observers receive the stored form. readState is true while a request runs and false once either
 * callback runs; selectedNews gets null whenever no item can be produced.
 */
package app.home

import api.UserApiHolder
import app.api.CancelPredicate
import app.api.FlowOptions
import com.telrenia.android.localnews.model.ObjTypeEnum
import com.telrenia.android.localnews.network.req.FullNewsReq
import java.util.concurrent.CancellationException

/**
 * Loads a news item from the repository. When it is not stored yet, fetches the full
 * news or video content, saves it and loads it again.
 */
internal class NewsFullContentFetcher(
    private val viewModel: NoticeViewModel,
    private val newsId: Long,
    private val contentType: Int,
) {

    suspend fun fetch() {
        val news = viewModel.noticeRepository.getNewsById(newsId)
        // Repository hit: no network request is made and readState is left untouched.
        if (news != null) {
            viewModel.selectedNews.postValue(news)
        } else {
            // Raised before the request; both the failure and the success callbacks reset it to
            // false.
            viewModel.readState.postValue(true)
            // Only the video object type uses the short-video detail call; every other type,
            // including unknown ones, falls to the news-info branch.
            if (contentType == ObjTypeEnum.Video.type) {
                with(UserApiHolder) {
                    sendFlow(flowResp {
                        fetchShortVideoDetailRx(
                            FullNewsReq(newsId = newsId)
                        )
                    },
                        FlowOptions(true, cancelPredicate = object : CancelPredicate {
                            // Tells the flow options that a CancellationException counts as a
                            // cancellation.
                            override fun isCancellation(e: Throwable): Boolean {
                                return e is CancellationException
                            }
                        }), onFailure = {
                            viewModel.readState.postValue(false)
                            viewModel.selectedNews.postValue(null)
                        }
                    ) {
                        // Cleared first so the loading flag drops even when the response carries
                        // no news.
                        viewModel.readState.postValue(false)
                        val videoInfo = it.news
                        if (videoInfo != null) {
                            videoInfo.detailNewsSetContent()

                            // save db
                            viewModel.noticeRepository.saveNews(videoInfo, false, false)
                            // Read back after saving so the posted object is the repository's
                            // copy; a null here means the saved item could not be found again by
                            // this id.
                            val updateVideoInfo = viewModel.noticeRepository.getNewsById(newsId)
                            if (updateVideoInfo != null) {
                                viewModel.selectedNews.postValue(updateVideoInfo)
                            } else {
                                viewModel.selectedNews.postValue(null)
                            }
                        } else {
                            // Response without a news object: observers get null, the same as on
                            // failure.
                            viewModel.selectedNews.postValue(null)
                        }
                    }
                }
            } else {
                // Mirrors the video branch with fetchNewsInfoRx; keep both branches in step when
                // changing the save or posting logic.
                with(UserApiHolder) {
                    sendFlow(flowResp {
                        fetchNewsInfoRx(
                            FullNewsReq(newsId = newsId)
                        )
                    },
                        FlowOptions(true, cancelPredicate = object : CancelPredicate {
                            override fun isCancellation(e: Throwable): Boolean {
                                return e is CancellationException
                            }
                        }), onFailure = {
                            viewModel.readState.postValue(false)
                            viewModel.selectedNews.postValue(null)
                        }
                    ) {
                        viewModel.readState.postValue(false)
                        val newsInfo = it.news
                        if (newsInfo != null) {
                            newsInfo.detailNewsSetContent()

                            // save db
                            viewModel.noticeRepository.saveNews(newsInfo, false, false)
                            val updateNewsInfo = viewModel.noticeRepository.getNewsById(newsId)
                            if (updateNewsInfo != null) {
                                viewModel.selectedNews.postValue(updateNewsInfo)
                            } else {
                                viewModel.selectedNews.postValue(null)
                            }
                        } else {
                            viewModel.selectedNews.postValue(null)
                        }
                    }
                }
            }
        }
    }
}
