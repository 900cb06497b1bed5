package ui.home.news

/** The local tab's news page (its first page, before the followed cities), which LocalFragment is. */
typealias LocalNewsFragment = LocalFragment
