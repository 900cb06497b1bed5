package com.telrenia.android.localnews.model

/** A row of the local services list; data is a WeatherInfo, ConsumeCategory, LocalService, CommonMoreModel or ElectionMenu. */
class LocalServiceModel(val data: Any)
