/*
 * Receives a loaded marker bitmap and passes it, with the marker's position, title and events, to
 * runMarkerCoroutine on the main dispatcher in the activity's lifecycle scope.
 */
package com.telrenia.android.localnews.ui.maps

import android.graphics.Bitmap
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.maps.model.LatLng
import com.telrenia.android.localnews.model.SafeEventModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MarkerBitmapCallback(
    private val activity: SafetyMapActivity,
    private val position: LatLng,
    private val title: Ref.ObjectRef<String>,
    private val events: ArrayList<SafeEventModel>
) : (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        // A null bitmap means no marker is drawn for these events.
        if (bitmap != null) {
            activity.lifecycleScope.launch(Dispatchers.Main) {
                runMarkerCoroutine(activity, position, title, bitmap, events)
            }
        }
    }
}
