package viewer

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import app.news.util.showToast
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.ui.news.detail.image.ImageViewerActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Saves the loaded image to the pictures folder as PNG. Below Android Q the storage permission is
 * asked first (request 10000); the answer comes to onRequestPermissionsResult.
 */
suspend fun ImageViewerActivity.saveBitmapCoroutine() {
    val bitmap = loadedBitmap ?: return withContext(Dispatchers.Main) { updateDownloadState(false) }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
        checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
    ) {
        withContext(Dispatchers.Main) { requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 10000) }
        return
    }
    try {
        withContext(Dispatchers.Main) { createImageOutputStream() }.use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    } catch (e: Exception) {
        withContext(Dispatchers.Main) {
            showToast(getString(R.string.App_Save_Image_Fail))
            updateDownloadState(false)
        }
    }
}
