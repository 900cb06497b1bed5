/*
 * Shows a news item's images, possibly mixed with ad pages, in a swipeable full-screen pager, and
 * lets the user save the current image as a PNG in the public Pictures folder. The companion's
 * launch fills the shared static imageModels list and then starts the activity with a starting
 * image index. init reads that list, so it must be filled before the activity is created. Adapter
 * callbacks record per-page load results in loadedMap, and that map together with pagePosition
 * decides whether the download button shows. Saving starts at the download button, which loads the
 * URL with Glide into an ImageLoadTarget; onRequestPermissionsResult writes loadedBitmap through
 * the stream that createImageOutputStream opens.
 */
package com.telrenia.android.localnews.ui.news.detail.image

import app.ad.AdHelper
import adapters.ImageAdapter
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.util.LruCache
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.newslist.BaseBindingActivity
import app.newslist.ListClickEvent
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.telrenia.android.dailynews.R
import com.telrenia.android.localnews.model.ImageModel
import com.telrenia.android.localnews.model.News
import com.tencent.mmkv.MMKV
import com.telrenia.android.dailynews.databinding.ImageViewerBinding
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.news.util.Analytics
import app.news.util.setDebouncedClickListener
import app.news.util.showToast
import image.viewer.ImageLoadTarget
import viewer.saveBitmapCoroutine

class ImageViewerActivity : BaseBindingActivity<ImageViewerBinding>() {

    /**
     * Zero-based index among image entries only, with ads not counted, that the caller asked to
     * open; beforeOnCreate reads it from the intent.
     */
    private var currentIndex = 0

    var adapter: ImageAdapter? = null

    /**
     * Pager index of the selected page, ads included. init derives it from currentIndex and
     * onPageSelected keeps it current; the download handler and the last-page ad check both read
     * it.
     */
    var pagePosition = 0

    /**
     * While this stays false, the last-picture interstitial is offered again on each qualifying
     * drag at the end of the pager.
     */
    var lastPictureUnlocked: Boolean = false

    /**
     * Bitmap that the save path compresses to PNG; createImageOutputStream reports success only
     * when it is non-null.
     */
    var loadedBitmap: Bitmap? = null

    /**
     * Maps a pager position to a load flag. Ad pages get false when selected, and a page with no
     * entry is treated like false when choosing the download button's visibility.
     */
    private val loadedMap = SparseArray<Boolean>()

    /**
     * A timestamp plus a random UUID, so two saves within the same second still get distinct
     * names.
     */
    private fun generateFileName(): String {
        val format = SimpleDateFormat("yyyyMMddhhmmss")
        return "${format.format(Date())}${UUID.randomUUID()}"
    }

    /**
     * Opens a new PNG file in the public Pictures directory and returns its stream for the caller
     * to write and close. When loadedBitmap is set, it also asks the media scanner (below Android
     * Q only), shows the saved toast and switches the icon to the done state, all before the
     * caller writes anything. If the file can't be opened, it throws before any of that.
     */
    fun createImageOutputStream(): OutputStream {
        val name = generateFileName()
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
        val fileName = "$name.png"
        val targetFile = File(dir, fileName)
        val outputStream = FileOutputStream(targetFile)
        loadedBitmap?.let {
            // The media scanner broadcast is only sent below Android Q
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                val localIntent = Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE")
                localIntent.data = Uri.fromFile(targetFile)
                sendBroadcast(localIntent)
            }
            val msg = getString(R.string.App_SaveToGallery)
            showToast(msg)
            updateDownloadState(true)
        }
        return outputStream
    }

    override fun beforeOnCreate() {
        currentIndex = intent?.getIntExtra("intent_current_index", 0) ?: 0
    }

    override fun hasToolbar() = false

    override fun createBinding(parent: ViewGroup?) = ImageViewerBinding
        .inflate(layoutInflater, parent, false)

    /**
     * One pass over imageModels counts the image entries, adds the ads that come before the target
     * image to adPosition, and maps each pager index to its 1-based image number in innerPosition.
     * Example: [image, ad, image] with currentIndex 1 gives counter 2, adPosition 1 and
     * innerPosition {0:1, 1:1, 2:2}, so the pager opens at index 2 labelled 2/2. With no images at
     * all, the activity closes at once.
     */
    override fun init() {
        Analytics.logEvent("ImageViewer_Show")
        var counter = 0
        var i = 0
        var adPosition = 0
        val innerPosition = SparseArray<Int>()
        imageModels.forEach {
            if (it is ImageModel.ImageBean) {
                counter++
            } else {
                if (counter < currentIndex + 1) adPosition++
            }
            innerPosition.put(i, counter)
            i++
        }
        if (counter == 0) {
            finish()
        } else {
            binding.imageNum.setText("${currentIndex + 1}/${counter}")

            pagePosition = currentIndex + adPosition
            // The first callback hands non-empty URLs to LoadImageCoroutine on the IO dispatcher.
            // The second receives page events, where data is the pager index of the page that
            // finished loading.
            adapter = ImageAdapter(imageModels, { view, url ->
                if (!TextUtils.isEmpty(url)) {
                    lifecycleScope.launch(Dispatchers.IO) { LoadImageCoroutine(view, url, this@ImageViewerActivity)() }
                }
            }, { view, data, event ->
                when (event) {
                    ListClickEvent.IMAGE_LOADED -> {
                        if (data is Int) {
                            loadedMap.put(data, true)
                            // Only the visible page toggles the button now; other pages have it
                            // applied when they are selected.
                            if (data == pagePosition) {
                                binding.actionDownload.visibility = View.VISIBLE
                            }
                        }
                    }
                    ListClickEvent.IMAGE_LOAD_FAIL -> {
                        if (data is Int) {
                            loadedMap.put(data, true)
                            if (data == pagePosition) {
                                binding.actionDownload.visibility = View.GONE
                            }
                        }
                    }
                    ListClickEvent.IMAGE_CLICK_TYPE_CLOSE -> {
                        finish()
                    }
                    else -> {
                    }
                }
            }, pagePosition, this)
            binding.viewPager.adapter = adapter
            // No animation, so opening doesn't scroll through the earlier pages.
            binding.viewPager.setCurrentItem(pagePosition, false)
            // The previous scroll state, used to tell a drag that ends without settling apart from
            // a normal page change.
            var lastSelectState = 0
            binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Any move away from the previously selected page stores the guide flag once
                    // and tells the page being left to hide its guide.
                    if (position != (pagePosition)) {
                        // The flag records whether the swipe guide has already been shown
                        val showGuide = try {
                            MMKV.defaultMMKV().decodeBool("guide_view_next_image", false)
                        } catch (e: Exception) {
                            e.toString()
                            false
                        }
                        if (!showGuide) {
                            try {
                                MMKV.defaultMMKV().encode("guide_view_next_image", true)
                            } catch (e: Exception) {
                                e.toString()
                            }
                            // pagePosition still holds the page being left here, because it is
                            // updated only further down.
                            adapter?.notifyItemChanged(pagePosition, "hide_guide")
                        }
                    }
                    if (imageModels.isEmpty())
                        return
                    val model = imageModels[position]
                    pagePosition = position
                    // Ad pages hide the download button, clear their load flag and are rebound
                    // with the "update_ad" payload.
                    if (model is ImageModel.ImageAd) {
                        loadedMap.put(position, false)
                        binding.actionDownload.visibility = View.GONE
                        adapter?.notifyItemChanged(position, "update_ad")
                    } else {
                        // The label uses the image number from innerPosition, so ads between
                        // images don't change the count. The icon and spinner are reset to the
                        // idle download state for the newly selected image.
                        binding.imageNum.setText("${innerPosition.get(position)}/${counter}")
                        binding.actionDownload.visibility =  if (loadedMap.get(pagePosition) != null) {
                            val loaded = loadedMap.get(pagePosition)
                            if (loaded == true) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        } else {
                            View.GONE
                        }
                        binding.icLoad.setImageResource(R.drawable.icon_download)
                        binding.loading.visibility = View.GONE
                        binding.icLoad.visibility = View.VISIBLE
                    }
                }

                // ViewPager2 reports 1 for dragging and 0 for idle, so this fires for a drag on
                // the last page that ends without settling, such as pulling past the end. Example:
                // with 3 models and pagePosition 2, a drag that settles on another page passes
                // through state 2, so lastSelectState isn't 1 when idle arrives and no ad shows.
                override fun onPageScrollStateChanged(state: Int) {
                    if (imageModels.size >= 1
                        && !lastPictureUnlocked
                        && pagePosition >= imageModels.size - 1
                        && lastSelectState == 1
                        && state == 0
                    ) {
                        // Keeps the show call's result; LastPictureAdListener also sets this flag
                        // when the ad appears.
                        lastPictureUnlocked = AdHelper.showInsertAdInternal(this@ImageViewerActivity,
                            "NewsDetails_LastPicture",
                            LastPictureAdListener(this@ImageViewerActivity)
                        )
                    }
                    lastSelectState = state
                }
            })
        }
    }

    override fun setupViews() {
        binding.actionClose.setDebouncedClickListener {
            finish()
        }
        // Only image entries can be saved. Glide fetches the URL, using its disk cache, into
        // ImageLoadTarget, and the spinner replaces the icon until updateDownloadState runs.
        binding.actionDownload.setDebouncedClickListener {
            adapter?.imageModels?.get(pagePosition)?.let {
                if (it is ImageModel.ImageBean) {
                    val url = it.imageUrl
                    binding.loading.visibility = View.VISIBLE
                    binding.icLoad.visibility = View.GONE
                    Analytics.logEvent("ImageViewer_Download_Click")
                    Glide.with(this)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ImageLoadTarget(this))
                }
            }
        }
    }

    override fun finish() {
        super.finish()
        // Applies to every finish, including the close button and the adapter's close event, so
        // the exit uses the image-out animation.
        overridePendingTransition(0, R.anim.anim_image_out)
    }

    /**
     * Ends a save attempt: it hides the spinner and shows the done icon on success, or the
     * download icon again on failure.
     */
    fun updateDownloadState(succeed: Boolean) {
        binding.loading.visibility = View.GONE
        if (succeed) {
            binding.icLoad.setImageResource(R.drawable.icon_line_determine)
        } else {
            binding.icLoad.setImageResource(R.drawable.icon_download)
        }
        binding.icLoad.visibility = View.VISIBLE
    }

    /**
     * Runs the adapter's teardown callbacks, then marks the swipe guide as seen if there was more
     * than one entry, even when the user never swiped.
     */
    override fun onDestroy() {
        adapter?.destroyCallbacks?.forEach { it.invoke() }
        val showGuide = try {
            MMKV.defaultMMKV().decodeBool("guide_view_next_image", false)
        } catch (e: Exception) {
            e.toString()
            false
        }
        if (!showGuide && imageModels.size > 1) {
            try {
                MMKV.defaultMMKV().encode("guide_view_next_image", true)
            } catch (e: Exception) {
                e.toString()
            }
        }
        super.onDestroy()
    }

    /**
     * Once storage permission is granted, both request codes write loadedBitmap as a PNG at full
     * quality, and grantResults[0] is read as the write permission's result. On an exception,
     * 10001 only resets the icon, while 10000 also shows the failure toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        var outputStream: OutputStream? = null
        when (requestCode) {
            10001 -> {
                try {
                    if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            outputStream = createImageOutputStream()
                            loadedBitmap?.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                        } else {
                            try {
                                // Records that the write permission was denied for this request
                                // code.
                                MMKV.defaultMMKV().encode("req_write_store_special", true)
                            } catch (e: Exception) {
                                e.toString()
                            }
                            val msg = getString(R.string.App_Save_Image_Fail)
                            showToast(msg)
                            updateDownloadState(false)
                        }
                    }
                    // A stream exists only when permission was granted and the file was opened.
                    if (outputStream != null) {
                        try {
                            outputStream.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    updateDownloadState(false)
                    e.printStackTrace()
                }
            }
            10000 -> {
                try {
                    if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            outputStream = createImageOutputStream()
                            loadedBitmap?.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                        } else {
                            val msg = getString(R.string.App_Save_Image_Fail)
                            showToast(msg)
                            updateDownloadState(false)
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    val msg = getString(R.string.App_Save_Image_Fail)
                    showToast(msg)
                    updateDownloadState(false)
                }
            }
            else -> {

            }
        }
    }

    companion object ImageViewerHelper {

        /** The companion, under the name the detail's image handler reaches it by. */
        val helper: ImageViewerHelper get() = this

        /**
         * Shared by launch and every running viewer; launch clears and refills it, so opening
         * another viewer replaces the list that an open one is paging.
         */
        val imageModels = ArrayList<ImageModel>()

        /**
         * A process-wide cache of bitmaps by string key, sized in KB by the init block below.
         */
        private val bitmapCache: LruCache<String, Bitmap?>

        /**
         * Capacity and sizeOf are both in KB, and the limit is an eighth of the heap. Example: a 256
         * MB heap gives 32768 KB, and a 1080x1920 ARGB_8888 bitmap counts 8100 KB.
         */
        init {
            val maxMemory = (Runtime.getRuntime().maxMemory() / 1024 / 8).toInt()
            bitmapCache = object : LruCache<String, Bitmap?>(maxMemory) {
                override fun sizeOf(key: String?, value: Bitmap?): Int {
                    // A null value falls back to LruCache's default size of 1.
                    return if (value != null) value.byteCount / 1024 else super.sizeOf(key, null)
                }
            }
        }

        /** Counts how long the image at [position] of a news took to load since [imageTime] (ms); 0 is the cover. */
        fun reportImageLoad(newsId: Long, position: Int, imageTime: Long) {
            if (imageTime > 0) app.news.util.recordImageLoadTime(imageTime, false, 0L, "detail_$newsId", position == 0)
        }

        /**
         * If no bitmap exists, the attempt ends as failed. Otherwise saving runs on the IO
         * dispatcher in the activity's lifecycleScope, so it is cancelled with the activity.
         */
        fun saveBitmapIfReady(activity: ImageViewerActivity) {
            if (activity.loadedBitmap == null) {
                activity.updateDownloadState(false)
            } else {
                activity.lifecycleScope.launch(Dispatchers.IO) { activity.saveBitmapCoroutine() }
            }
        }

        /**
         * Rebuilds imageModels for one news item: an optional cover entry at position 0 carrying
         * both the original and the display URL, then one entry per content image at positions
         * 1..n. Keys start with the caller's toString(), so removeBitmapsByKey can match one
         * caller's entries by substring. currentIndex counts image entries of the list built here.
         */
        fun launch(activity: Activity,
                   currentIndex: Int,
                   news: News,
                   hasCover: Boolean) {
            imageModels.clear()
            if (hasCover) {
                imageModels.add(ImageModel.ImageBean(
                    0,
                    "${activity}_0",
                    true,
                    news.orgImgUrl,
                    news.imgUrl,
                    news.newsId)
                )
            }
            news.imageContents?.forEachIndexed { index, imageContent ->
                val position = index + 1
                imageModels.add(ImageModel.ImageBean(
                    position,
                    "${activity}_$position",
                    false,
                    imageContent,
                    null,
                    news.newsId)
                )
            }
            val intent = Intent(activity, ImageViewerActivity::class.java)
            intent.putExtra("intent_current_index", currentIndex)
            activity.startActivity(intent)
            activity.overridePendingTransition(R.anim.anim_image_in, R.anim.anim_image_out)
        }

        /**
         * Stores a mutable copy, in the source config or ARGB_8888 when that is null. It does so
         * only when no usable entry exists and a bitmap is given; an existing entry is kept.
         */
        fun cacheBitmap(key: String, bitmap: Bitmap?) {
            val cache = getCachedBitmap(key)
            if (cache == null && bitmap != null) {
                val config = bitmap.config
                val newBitmap: Bitmap? = bitmap.copy(config ?: Bitmap.Config.ARGB_8888, true)
                newBitmap.toString()
                bitmapCache.put(key, newBitmap)
            }
        }

        /**
         * Returns null for an empty cache, a missing key or a recycled bitmap; a recycled entry
         * itself stays in the cache.
         */
        fun getCachedBitmap(key: String): Bitmap? {
            return if (bitmapCache.size() == 0) {
                null
            } else {
                val bitmap = bitmapCache.get(key)
                if (bitmap != null && bitmap.isRecycled) {
                    null
                } else {
                    bitmap?.toString()
                    bitmap
                }
            }
        }

        /**
         * Walks a snapshot and recycles every non-recycled bitmap whose key contains the given
         * text; getCachedBitmap then reports those entries as missing.
         */
        fun removeBitmapsByKey(contain: String) {
            bitmapCache.snapshot()?.let {
                val iterator = it.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    if (item.key.contains(contain)) {
                        item.value?.toString()
                        if (item.value != null && !item.value!!.isRecycled) item.value?.recycle()
                        iterator.remove()
                    }
                }
            }
        }

        /**
         * milliSeconds is the start time, and the elapsed time falls into one of three buckets.
         * For example, 999 ms is under 1 s, 3000 ms still counts as 1-3 s, and 3001 ms counts as
         * more than 3 s.
         */
        fun reportLoadTime(milliSeconds: Long, imageIndex: Int, itemId: Long) {
            val interval = (System.currentTimeMillis() - milliSeconds)
            if (interval < 1000L) {
                Analytics.logEventParams("OriginalPicture_Load",
                    "Times", "Lessthan1S",
                    "Location", "Follow_${imageIndex}",
                    "NewsID", itemId.toString())
            } else if (interval in 1000L..3000L) {
                Analytics.logEventParams("OriginalPicture_Load",
                    "Times", "1-3S",
                    "Location", "Follow_${imageIndex}",
                    "NewsID", itemId.toString())
            } else {
                Analytics.logEventParams("OriginalPicture_Load",
                    "Times", "Morethan3S",
                    "Location", "Follow_${imageIndex}",
                    "NewsID", itemId.toString())
            }
        }
    }

}
