package com.telrenia.android.localnews.core.eventbus

/** Switches the local tab to the city with this service city id. */
class ManageCityTabSwitchEvent(val cityId: String)
