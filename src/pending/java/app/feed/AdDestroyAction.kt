package app.feed

class AdDestroyAction(val holder: AdViewHolder) : () -> Unit {
    override fun invoke() {
        // Nulling after destroy drops the reference and makes repeated calls no-ops.
        holder.adView?.destroy()
        holder.adView = null
    }
}
