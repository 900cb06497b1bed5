/*
 * Ad row view holder that keeps the bound ad controller and a shown flag, plus a no-argument
 * action that destroys the controller.
 */
package app.feed.ui

import androidx.recyclerview.widget.RecyclerView
import app.ad.AdController
import kotlin.jvm.internal.Lambda
import com.telrenia.android.dailynews.databinding.ItemAdBinding

internal class AdViewHolder2(binding: ItemAdBinding) : RecyclerView.ViewHolder(binding.root) {
    var destroyAction = DestroyAction()

    val binding = binding
    var adPresenter: AdController? = null
    var adShown = false

    inner class DestroyAction : Lambda<Unit>(0), Function0<Unit> {
        override fun invoke() {
            adPresenter?.destroy()
            // Dropped after destroy, so a repeated invoke does nothing.
            adPresenter = null
        }

    }
}
