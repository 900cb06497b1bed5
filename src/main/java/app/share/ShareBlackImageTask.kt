/*
 * Fills the share layout with a news item's texts, cover and media icon, then saves it as a PNG
 * and passes a content Uri to the callback. The cover and the icon load in parallel, and each
 * completion sets its own flag and posts showTask onto the view through showTaskCallback. showTask
 * renders only once both flags are set, and the task flag, checked under the lock on
 * activity.blackViewBing, allows at most one render per run.
 */
package app.share

import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import app.news.util.showToastRes
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.News
import com.telrenia.android.localnews.ui.share.ShareAppActivity
import storage.FileUtil
import com.bumptech.glide.Glide
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import java.io.File
import language.LanguageHelper
import com.telrenia.android.dailynews.databinding.BlackScreenshotBinding

class ShareBlackImageTask(
  private val binding: BlackScreenshotBinding,
  private val news: News,
  private val activity: ShareAppActivity,
  private val view: View,
  private val uriCallback: (Uri) -> Unit,
  private val sizeRange: Pair<Int, Int>
) : Runnable {
  override fun run() {
    val hasImage = Ref.BooleanRef()
    val hasImageView = Ref.BooleanRef()
    // The task flag becomes true when a render starts, so the later of the two completions
    // launches it and any further call does nothing.
    val task = Ref.BooleanRef()
    // Renders the share image only once, after both images have been loaded
    val showTask = kotlinx.coroutines.Runnable {
      synchronized(activity.blackViewBing) {
        if (!task.element) {
          if (hasImage.element) {
            if (hasImageView.element) {
              task.element = true
              activity.lifecycleScope.launch {
                // The cache file is named by news id and user language. An existing file is reused
                // without redrawing, so a second share of the same item in the same language skips
                // saveViewAsImage.
                val file = File(File(activity.cacheDir.absolutePath + File.separator + "temp_share_image"), "share_black_img_${news.newsId}_${LanguageHelper.getUserLanguage()}.png")
                if (!file.exists()) {
                  FileUtil.createFile(file)
                  if (!activity.saveViewAsImage(binding.root, file, sizeRange)) {
                    showToastRes(R.string.App_Share_Image_Fail)
                    // Deleting the file created above keeps a later run from finding it and
                    // reusing a failed image.
                    FileUtil.deleteFile(file)
                    ShareAppActivity.dismissShareSheet(activity)
                    return@launch
                  }
                }
                uriCallback(FileProvider.getUriForFile(activity, "${activity.packageName}.fileprovider", file))
              }
            }
          }
        }
      }
    }
    val showTaskCallback: kotlinx.coroutines.Runnable = kotlinx.coroutines.Runnable {
      view.post(showTask)
    }
    binding.tvMediaName.text = news.showMediaName
    binding.tvTitle.text = news.showTitle
    activity.loadNewsCover(news) {
      activity.mainHandler.post(
        ImageLoadRunnable(it, binding, news, hasImage, activity, showTaskCallback)
      )
    }
    Glide.with(activity)
      .asDrawable()
      .load(news.showMediaUrl)
      .transform(com.bumptech.glide.load.resource.bitmap.CenterCrop())
      .listener(
        activity.wrapShareListener<Drawable> {
          activity.mainHandler.post(
            SetImageRunnable(hasImageView, it, binding, activity, showTaskCallback)
          )
        }
      )
      .submit()
  }
}
