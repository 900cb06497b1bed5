/*
 * Same forwarding as the service click, but tagged as a local service more click.
 */
package app.feed.ui

import android.view.View
import app.newslist.ListClickEvent
import kotlin.jvm.internal.Lambda

internal class ServiceMoreClick(private val holder: ListenerHolder, private val item: Any) : Lambda<Unit>(1), Function1<View, Unit> {
    override fun invoke(it: View) {
        holder.onClickListener.invoke(it, item, ListClickEvent.CLICK_LOCAL_SERVICE_MORE)
    }
}
