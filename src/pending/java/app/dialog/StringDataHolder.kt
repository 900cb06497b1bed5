package app.dialog

/**
 * A String specialisation of vd.a_2 that adds no members of its own.
 */
class StringDataHolder : vd.a_2<String>()
