package com.telrenia.android.localnews.model

import com.google.android.gms.maps.model.LatLng
import com.telrenia.android.localnews.model.SafeEventModel

/** The safety events of a search, grouped by place, with the city and map level searched. */
class SafeEvenResult(val map: LinkedHashMap<LatLng, List<SafeEventModel>>, val cityId: String, val level: Int)
