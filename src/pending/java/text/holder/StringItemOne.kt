package text.holder

import vd.a_2

/**
 * Fixes the a_2 type argument to String and adds no members.
 */
class StringItemOne : a_2<String>()
