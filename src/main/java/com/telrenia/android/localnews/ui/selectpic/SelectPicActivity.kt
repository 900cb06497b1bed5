/*
 * Lists the device's images and lets the user pick up to MAX_PICS of them, keeping the order of
 * picking. The picks handed in by the intent are restored first. toggle adds or removes one pick
 * and redraws the grid, and the done button returns the picks. The query runs on the IO
 * dispatcher, then LoadImageCoroutine runs with the pictures on the main scope. SelectPicContract
 * builds the intent and reads the answer.
 */
package com.telrenia.android.localnews.ui.selectpic

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContract
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.news.util.setDebouncedClickListener
import app.newslist.BaseBindingActivity
import com.bumptech.glide.Glide
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ActivitySelectPicBinding
import com.telrenia.android.dailynews.databinding.ItemSelectPicBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The picture picker of the post screen: the device's pictures (MediaStore), newest first; up to
 * nine are picked, in order, and handed back with the multi-picture flag the post screen gave.
 */
class SelectPicActivity : BaseBindingActivity<ActivitySelectPicBinding>() {

    /**
     * A Lazy holder, so every use goes through value; the adapter is built on first use.
     */
    val picAdapter = lazy { PicAdapter() }
    private var allowMultiPic = false
    /**
     * Picked uris in the order they were picked; a picture's number is its index here plus one.
     */
    private val selected = mutableListOf<Uri>()

    override fun createBinding(parent: ViewGroup?) = ActivitySelectPicBinding.inflate(layoutInflater, parent, false)

    override fun init() {
        allowMultiPic = intent.getBooleanExtra(EX_KEY_MULTI_PIC, false)
        // Picks handed in keep their order, so a reopened picker shows the same numbers.
        intent.getParcelableArrayListExtra<Uri>(EX_KEY_PICS)?.let { selected.addAll(it) }
        binding.tvDone.setDebouncedClickListener {
            // The result carries a copy of the picks and the flag as it was given.
            setResult(Activity.RESULT_OK, Intent().putExtra(EX_KEY_MULTI_PIC, allowMultiPic)
                .putParcelableArrayListExtra(EX_KEY_PICS, ArrayList(selected)))
            finish()
        }
        // Sets the button's label for the picks handed in.
        updateDone()
    }

    override fun setupViews() {
        lifecycleScope.launch {
            val pictures = withContext(Dispatchers.IO) { queryPictures() }
            LoadImageCoroutine(this@SelectPicActivity, pictures)(this)
        }
    }

    /** The device's pictures as (name, content uri, position). */
    private fun queryPictures(): List<Triple<String, Uri, Int>> {
        val out = mutableListOf<Triple<String, Uri, Int>>()
        val columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME)
        // Sorted by DATE_ADDED descending, so the newest image comes first.
        contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC")?.use { cursor ->
            while (cursor.moveToNext()) {
                // Column 0 is _ID and column 1 is DISPLAY_NAME, as the projection orders them.
                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))
                // A missing name becomes empty; the third value is the 0-based position in this
                // list.
                out.add(Triple(cursor.getString(1) ?: "", uri, out.size))
            }
        }
        return out
    }

    private fun toggle(uri: Uri) {
        // A picked uri is removed, and the picks after it move up one number: from a, b, c,
        // removing b makes c number 2. A new pick past nine is dropped without notice.
        if (!selected.remove(uri)) {
            if (selected.size >= MAX_PICS) return
            selected.add(uri)
        }
        // The whole list redraws because a removal renumbers other rows.
        picAdapter.value.notifyDataSetChanged()
        updateDone()
    }

    private fun updateDone() {
        // With no picks the button shows the plain label; three picks show the label followed by
        // (3).
        binding.tvDone.text = if (selected.isEmpty()) getString(R.string.App_Comment_Yes) else "${getString(R.string.App_Comment_Yes)} (${selected.size})"
    }

    inner class PicAdapter : RecyclerView.Adapter<PicHolder>() {
        val items = mutableListOf<Triple<String, Uri, Int>>()

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            PicHolder(ItemSelectPicBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: PicHolder, position: Int) {
            val uri = items[position].second
            Glide.with(holder.binding.ivPic).load(uri).into(holder.binding.ivPic)
            // -1 when the picture is not picked, and the number is hidden then.
            val order = selected.indexOf(uri)
            holder.binding.tvIndex.visibility = if (order >= 0) View.VISIBLE else View.GONE
            holder.binding.tvIndex.text = "${order + 1}"
            // The listener is set at each bind, so a reused row toggles the uri it now shows.
            holder.binding.root.setDebouncedClickListener { toggle(uri) }
        }
    }

    class PicHolder(val binding: ItemSelectPicBinding) : RecyclerView.ViewHolder(binding.root)

    /** In: the multi-picture flag and the pictures picked so far; out: the flag and the pictures, or null when backed out. */
    class SelectPicContract : ActivityResultContract<Pair<Boolean, List<Uri>>, Pair<Boolean, List<Uri>>?>() {
        override fun createIntent(context: Context, input: Pair<Boolean, List<Uri>>): Intent =
            Intent(context, SelectPicActivity::class.java)
                .putExtra(EX_KEY_MULTI_PIC, input.first)
                .putParcelableArrayListExtra(EX_KEY_PICS, ArrayList(input.second))

        override fun parseResult(resultCode: Int, intent: Intent?): Pair<Boolean, List<Uri>>? {
            // A cancel, a missing intent or a missing list gives null.
            if (resultCode != Activity.RESULT_OK || intent == null) return null
            val pics = intent.getParcelableArrayListExtra<Uri>(EX_KEY_PICS) ?: return null
            return intent.getBooleanExtra(EX_KEY_MULTI_PIC, false) to pics
        }
    }

    companion object {
        private const val EX_KEY_MULTI_PIC = "ex_key_multi_pic"
        private const val EX_KEY_PICS = "ex_key_pics"
        private const val MAX_PICS = 9
    }
}
