/*
 * Measures the content fragment's web view without size limits and passes the measured height to
 * its content-height setter. It does nothing while binding is null.
 */
package newsdetail

import kotlinx.coroutines.CoroutineScope

class MeasureWebHeightTask(private val fragment: NewsContentWebFragment) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        fragment.binding?.let { layout ->
            val webView = layout.webView
            // A measure spec of 0 means unspecified, so the view reports its unconstrained height.
            webView.measure(0, 0)
            val measuredHeight = webView.measuredHeight
            webView.setMeasureWebViewContentHeight(measuredHeight)
        }
    }
}
