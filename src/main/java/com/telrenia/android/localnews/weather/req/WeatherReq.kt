package com.telrenia.android.localnews.weather.req

class WeatherReq
