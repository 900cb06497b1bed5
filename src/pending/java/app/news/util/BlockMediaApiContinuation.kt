package app.news.util

@un.f_2(
    c = "com.telrenia.android.localnews.utils.BlockUserHelper",
    f = "BlockUserHelper.kt",
    l = [161],
    m = "blockMediaApi"
)
class BlockMediaApiContinuation(
    @JvmField val owner: BlockUserHelper,
    completion: sn.c_2<in BlockMediaApiContinuation>?
) : un.d_2(completion as sn.c_2<Any?>?) {

    @JvmField
    var state: Int = 0
    @JvmField
    var label: Int = 0
    @JvmField
    var result: Any? = null

    /**
     * Stores the resumed value and sets the sign bit of state to mark a resume. It then re-enters
     * blockMediaApi with this object.
     */
    override fun invokeSuspend(completion: Any): Any? {
        result = completion
        state = state or Int.MIN_VALUE
        return BlockUserHelper.blockMediaApi(owner, 0, this)
    }
}
