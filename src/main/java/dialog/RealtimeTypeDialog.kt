/*
 * A bottom sheet that lists every RealtimeNewsType as a tappable row built in code. curSelect must
 * be set before the views are built, because initViews reads it once to colour that row. A tap
 * posts the chosen type on the bus and closes the sheet, so whoever listens for
 * SelectTimeTrendsEvent applies the choice, not this dialog.
 */
package dialog

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.bus.post
import app.ui.base.BaseBottomDialogFragment
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.DialogRealtimeTypeBinding
import com.telrenia.android.localnews.core.eventbus.SelectTimeTrendsEvent
import com.telrenia.android.localnews.model.RealtimeNewsType

/** Picks the category of the realtime trends: one row per type; the chosen one is posted as SelectTimeTrendsEvent. */
class RealtimeTypeDialog : BaseBottomDialogFragment<DialogRealtimeTypeBinding>() {
    var curSelect: RealtimeNewsType = RealtimeNewsType.ALL

    override fun createBinding(): DialogRealtimeTypeBinding = DialogRealtimeTypeBinding.inflate(layoutInflater)

    override fun initViews() {
        // With no binding, no rows are added and the sheet stays empty.
        val container = binding?.llTypes ?: return
        for (type in RealtimeNewsType.values()) {
            val row = TextView(container.context)
            row.setText(type.resId)
            row.setPadding(0, 24, 0, 24)
            row.setTextColor(ContextCompat.getColor(row.context, if (type == curSelect) R.color.c5 else R.color.t1))
            row.setOnClickListener(View.OnClickListener {
                SelectTimeTrendsEvent(type).post()
                dismissDialog()
            })
            container.addView(row)
        }
    }

    override fun initListeners() {
    }
}
