package collections

/** Copies of a list (or an empty one for null) that the caller may change. */
object CollectionUtils {
    fun <T> toArrayList(items: Collection<T>?): ArrayList<T> = if (items == null) ArrayList() else ArrayList(items)
    fun <T> toMutableList(items: Collection<T>?): MutableList<T> = toArrayList(items)
    fun <T> toMutableCopy(items: Collection<T>?): MutableList<T> = toArrayList(items)
}
