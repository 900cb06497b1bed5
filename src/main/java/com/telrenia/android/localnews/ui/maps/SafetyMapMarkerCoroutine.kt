/*
 * Adds one marker to the activity's Google map at the given position, with the given title and
 * bitmap as its icon, and tags it with its events list.
 */
package com.telrenia.android.localnews.ui.maps

import android.graphics.Bitmap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import com.telrenia.android.localnews.model.SafeEventModel
import kotlin.jvm.internal.Ref

internal suspend fun runMarkerCoroutine(
    activity: SafetyMapActivity,
    position: LatLng,
    title: Ref.ObjectRef<String>,
    bitmap: Bitmap,
    events: ArrayList<SafeEventModel>
) {
    // If googleMap is null, no marker is added and no tag is set.
    val marker = activity.googleMap?.addMarker(MarkerOptions().apply {
        position(position)
        title(title.element)
        icon(BitmapDescriptorFactory.fromBitmap(bitmap))
    })
    marker?.tag = events
}
