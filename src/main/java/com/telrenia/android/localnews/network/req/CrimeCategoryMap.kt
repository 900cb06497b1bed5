package com.telrenia.android.localnews.network.req

/** The crime categories of CrimeTypeConfig by category key, as stored for the map screens. */
class CrimeCategoryMap(val map: HashMap<String, CrimeCategory> = HashMap())
