/*
 * Carries resumption data for the suspending BlockUserHelper.blockMediaApi. owner is passed back
 * on each re-entry.
 */
package app.news.util

@kotlin.coroutines.jvm.internal.DebugMetadata(
    c = "com.telrenia.android.localnews.utils.BlockUserHelper",
    f = "BlockUserHelper.kt",
    l = [161],
    m = "blockMediaApi"
)
class BlockMediaApiContinuation(
    @JvmField val owner: BlockUserHelper,
    completion: kotlin.coroutines.Continuation<in BlockMediaApiContinuation>?
) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion as kotlin.coroutines.Continuation<Any?>?) {

    @JvmField
    var state: Int = 0
    @JvmField
    var label: Int = 0
    @JvmField
    var result: Any? = null

    override fun invokeSuspend(completion: Any): Any? {
        // Saves the resumed value, sets the sign bit of state with Int.MIN_VALUE, and calls
        // blockMediaApi again with 0 and this continuation.
        result = completion
        state = state or Int.MIN_VALUE
        return BlockUserHelper.blockMediaApi(owner, 0, this)
    }
}
