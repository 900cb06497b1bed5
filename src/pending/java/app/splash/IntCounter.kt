package app.splash

import vd.a_2

/**
 * Fixes the generic base's type argument to Int and adds no members.
 */
class IntCounter : a_2<Int>()
