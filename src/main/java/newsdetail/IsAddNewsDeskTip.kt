/*
 * Tests whether a paragraph item is an AddNewsMelteVanTipModel.
 */
package newsdetail

import com.telrenia.android.localnews.model.ParagraphModel

private val IsAddNewsDeskTip = fun(item: ParagraphModel) : Boolean = item is ParagraphModel.AddNewsMelteVanTipModel
