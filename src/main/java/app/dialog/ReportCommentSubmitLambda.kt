/*
 * The submit action for the report-comment dialog. It hides the comment, marks the dialog
 * submitted, then dismisses it.
 */
package app.dialog

internal class ReportCommentSubmitLambda(
    private val dialog: ReportCommentDialog,
) {
    suspend operator fun invoke() {
        dialog.hideComment()
        dialog.submitted = true
        dialog.dismiss()
    }
}
