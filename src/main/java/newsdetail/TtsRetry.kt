package newsdetail

/** Runs a second after the voice of an HTML news starts: the float player's animation follows the playback. */
class TtsRetry(private val owner: NewsContentHtmlFragment) : () -> Unit {
    override fun invoke() {
        owner.binding?.lottiePlay?.playAnimation()
    }
}
