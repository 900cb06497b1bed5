package app.ad

/** A native ad placed in a container; destroy() removes it. */
interface AdController {
    fun destroy()
}
