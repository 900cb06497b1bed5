package util.naming

import strings.CaseUtils
import symbols.SymbolName

/** Prefix of setter method names. */
public const val SETTER_METHOD_PREFIX: String = "set"
/** Prefix put in front of the property name of a Boolean setter. */
public const val IS_GETTER_METHOD_PREFIX: String = "is"

/**
 * Converts a method name to a property name.
 *
 * For example, with the prefix "set", the method name "setFoo" gives the name "foo".
 *
 * @param methodPrefix used to derive a property name from a method name.
 * @param decapitalize when true, lowercases the capitals at the beginning of the first word;
 * when false and no alternative prefix is given, the method name itself is returned.
 * @param alternativePrefix optional prefix put in place of [methodPrefix], so that "is"
 * turns "setFoo" into "isFoo".
 * @return property name, or null if the method is not appropriately named.
 */
public fun convertToPropertyName(
    methodName: SymbolName,
    methodPrefix: String,
    decapitalize: Boolean = true,
    alternativePrefix: String? = null
): SymbolName? {
    // Special names have no plain identifier to take a prefix from.
    if (methodName.isSpecial) return null

    val msg = methodName.identifier

    // The name must be longer than the prefix, so "set" alone gives null.
    if (msg.startsWith(methodPrefix) && msg.length > methodPrefix.length) {
        val firstCharAfterPrefix1 = msg[methodPrefix.length]
        // A lowercase letter after the prefix means it is part of a longer word, as in "settle",
        // so this is not a setter.
        if (firstCharAfterPrefix1 in 'a'..'z') {
            return null
        }
        val alternativePropertyName = when {
            // The alternative prefix wins over decapitalize and returns at once, without the
            // isValid check below.
            alternativePrefix != null -> return SymbolName.of(alternativePrefix + msg.substring(methodPrefix.length))
            decapitalize -> decapitalizeProperty(msg.substring(methodPrefix.length))
            else -> return methodName
        }
        // Decapitalizing can still give an invalid name, which maps to null.
        return if (SymbolName.isValid(alternativePropertyName)) {
            SymbolName.of(alternativePropertyName)
        } else {
            null
        }
    }

    return null
}

/**
 * Converts a setter name to a property name.
 * For example, the setter name "setFoo" gives the name "foo".
 *
 * @param supportIs
 *        When true, the "set" prefix is replaced by "is", so "setFoo" gives "isFoo".
 * @return property name, or null if this is not appropriately named.
 */
public fun setterToPropertyName(methodName: SymbolName, supportIs: Boolean): SymbolName? {
    // With supportIs, "setFoo" gives "isFoo"; without it, "setFoo" gives "foo".
    return convertToPropertyName(methodName, SETTER_METHOD_PREFIX, alternativePrefix = if (supportIs) IS_GETTER_METHOD_PREFIX else null)
}

private fun decapitalizeProperty(property: String):String {
    // Empty text, or text not starting with a capital, is returned unchanged.
    if (property.isEmpty() || !CaseUtils.isUpperCaseAt(property, 0)) {
        return property
    }

    // Only the first letter is a capital, so "Foo" gives "foo"; a first capital outside A-Z is
    // kept as is.
    if (property.length == 1 || !CaseUtils.isUpperCaseAt(property, 1)) {
        if (property[0] !in 'A'..'Z') return property
        return Character.toLowerCase(property[0]).toString() + property.substring(1)
    }

    // A leading run of capitals is lowered except its last letter, which starts the next word:
    // "URLValue" gives idx 4 and becomes "urlValue"; all capitals, as in "URL", give "url".
    val idx = property.indices.firstOrNull { !CaseUtils.isUpperCaseAt(property, it) }
    return if(idx == null){
        CaseUtils.toLowerCase(property)
    }else{
        CaseUtils.toLowerCase(property.substring(0, idx-1))+property.substring(idx-1)
    }
}
