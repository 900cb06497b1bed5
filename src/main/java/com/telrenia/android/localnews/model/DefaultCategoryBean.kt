/*
 * Category entry with a name, an icon, an id, a weight and a mutable selection flag.
 */
package com.telrenia.android.localnews.model

data class DefaultCategoryBean(
    val name: String,
    val iconRes: Int,
    val categoryId: Int,
    val orderWeight: Int
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var check: Boolean = false
}
