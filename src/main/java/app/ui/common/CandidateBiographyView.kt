/*
 * A ConstraintLayout that inflates the candidate biography layout into itself by hand and builds
 * its view binding from the inflated root. Callers then put text into the biography TextView
 * through setShowText.
 */
package app.ui.common

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.imageview.ShapeableImageView
import com.telrenia.android.dailynews.R
import com.telrenia.android.dailynews.databinding.ItemElectionCandidateBiographyBinding

class CandidateBiographyView(context: Context) :
        ConstraintLayout(context, null, 0) {

        var binding: ItemElectionCandidateBiographyBinding

        init {
                // Inflating with attachToRoot false and then calling addView keeps the inflated
                // root as a separate child, and the binding below is built on that root rather
                // than on this view.
                val root = LayoutInflater.from(context)
                        .inflate(R.layout.item_election_candidate_biography,
                                this,
                                false)
                addView(root)
                // Each required child is found by id, and a missing one throws a
                // NullPointerException naming the resource, so a layout mismatch fails at
                // construction.
                val biography =
                        ViewBindings.findChildViewById<TextView>(root, R.id.biography)
                                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.biography)}")
                val dot =
                        ViewBindings.findChildViewById<ShapeableImageView>(root, R.id.dot)
                                ?: throw NullPointerException("Missing required view with ID: ${root.resources.getResourceName(R.id.dot)}")
                // The cast requires the root element of the biography layout to be a
                // ConstraintLayout, otherwise construction throws ClassCastException.
                this.binding = ItemElectionCandidateBiographyBinding(root as ConstraintLayout,
                        biography)
        }

        fun setShowText(content: String) {
                this.binding.biography.setText(content)
        }
}
