package app.home

/** The local tab of MainActivity, which LocalFragment is. */
typealias MainLocalFragment = LocalFragment
