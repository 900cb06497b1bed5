package com.telrenia.android.localnews.weather.data

class WeatherAlertRsp
