/*
 * Click handler that only casts its argument, so anything other than ElectionCartogramInfo throws
 * ClassCastException.
 */
package app.ui.common

import android.view.View
import com.telrenia.android.localnews.model.election.ElectionCartogramInfo

object ElectionCartogramNoOpClick : (View, Any) -> Unit {
    override fun invoke(view: View, info: Any) {
        info as ElectionCartogramInfo
    }
}
