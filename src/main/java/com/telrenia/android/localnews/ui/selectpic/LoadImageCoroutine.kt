/*
 * Runs as a suspend block in a coroutine scope. It attaches the activity's adapter to the gallery,
 * replaces the adapter's items with the given triples, redraws the whole list and returns the
 * binding.
 */
package com.telrenia.android.localnews.ui.selectpic

import android.net.Uri
import kotlinx.coroutines.CoroutineScope

// Puts the loaded pictures into the gallery adapter.
class LoadImageCoroutine(
    val activity: SelectPicActivity,
    val pathList: List<Triple<String, Uri, Int>>
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        activity.binding.mGallery.adapter = activity.picAdapter.value
        activity.picAdapter.value.apply {
            this.items.clear()
            this.items.addAll(pathList)
            notifyDataSetChanged()
        }
        return activity.binding
    }
}
