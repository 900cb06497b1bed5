package text.holder

import vd.a_2

/**
 * Like StringItemOne, this is a_2 over String with no members of its own.
 */
class StringItemTwo : a_2<String>()
