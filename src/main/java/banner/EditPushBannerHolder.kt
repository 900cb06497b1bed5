package banner

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The banner that invites the reader to choose the pushes to receive. */
class EditPushBannerHolder(view: View) : RecyclerView.ViewHolder(view)
