package com.telrenia.android.localnews.core.eventbus

import com.telrenia.android.localnews.model.City

/** The user chose between the device's city (city1) and the server's city (city2). */
class LocationChooseEvent(val city1: City?, val city2: City?)
