/*
 * Holds the inputs of a text measurement as a value key: equality and hash cover textSize, width,
 * lineSpace and the two fixed fields.
 */
package app.news.util

class TextMeasureParams(
    val textSize: Float,
    val width: Int,
    val lineSpace: Float
) {
    /**
     * Same for every instance, so these two fields never make two instances differ.
     */
    val lineMulti: Float = 1f
    val letterSpace: Float = 0.01f

    override fun toString(): String =
        "MeasureParam(textSize=$textSize, width=$width, lineSpace=$lineSpace, lineMulti=$lineMulti, letterSpace=$letterSpace)"

    override fun hashCode(): Int {
        var result = textSize.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + lineSpace.hashCode()
        result = 31 * result + lineMulti.hashCode()
        result = 31 * result + letterSpace.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextMeasureParams) return false

        // Float.compareTo treats NaN as equal to NaN and -0f as unequal to 0f, which matches
        // Float.hashCode, so equal instances always hash alike.
        if (textSize.compareTo(other.textSize) != 0) return false
        if (width != other.width) return false
        if (lineSpace.compareTo(other.lineSpace) != 0) return false
        if (lineMulti.compareTo(other.lineMulti) != 0) return false
        if (letterSpace.compareTo(other.letterSpace) != 0) return false

        return true
    }
}
