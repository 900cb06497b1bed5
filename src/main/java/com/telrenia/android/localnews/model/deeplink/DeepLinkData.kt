package com.telrenia.android.localnews.model.deeplink

/** A deferred deep link: the screen it opens and its parameters (parm1 ...). */
class DeepLinkData(
    val deepLinkType: DeepLinkEnum? = null,
    val parameterMap: Map<String, Any?> = emptyMap(),
)
