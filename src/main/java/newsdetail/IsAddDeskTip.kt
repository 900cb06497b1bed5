package newsdetail

import com.telrenia.android.localnews.model.ParagraphModel

/**
 * True only for AddNewsMelteVanTipModel rows, so it can serve as a list predicate.
 */
internal object IsAddDeskTip : (ParagraphModel) -> Boolean {
    override fun invoke(model: ParagraphModel) = model is ParagraphModel.AddNewsMelteVanTipModel
}
