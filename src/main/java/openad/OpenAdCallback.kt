package openad

/** What the splash hears of its open ad. */
interface OpenAdCallback {
    fun onAdShow(platformId: Int?)
    fun onAdFailed()
    fun onClose()
    fun onAdClick()
}
