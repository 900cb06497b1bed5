/*
 * Hides viewDownload, restores the button background, the download label and the icon, then calls
 * showRefreshing; it touches views, so it must run on the main thread.
 */
package com.telrenia.android.localnews.ui.news.offline

import android.view.View
import com.telrenia.android.dailynews.R

internal fun OfflineNewsActivity.resetDownloadViewUiJob() {
    binding.viewDownload.visibility = View.GONE
    binding.btnDownload.setBackgroundResource(R.drawable.bg_radius4_c5)
    binding.tvDownload.text = getString(R.string.App_OffLineNews_DownLoad)
    binding.ivDownload.visibility = View.VISIBLE
    showRefreshing()
}
