package com.telrenia.android.localnews.model

/** How often news of a category was read in this session. */
class CategoryReport(val categoryId: Int = 0, var count: Int = 0) {
    override fun toString(): String = "CategoryReport(categoryId=$categoryId, count=$count)"
}
