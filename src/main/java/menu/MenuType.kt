package menu

/**
 * The entries of the pop-up menus: a news detail's (whose ordinals its page handles, 0 font size
 * to 5 report), block or report a user, the two languages of a country, a news notification's
 * two.
 */
enum class MenuType {
    MENU_FONT_SIZE,
    MENU_BROWSER,
    MENU_SHARE,
    MENU_BOOK_MARK,
    MENU_DAY_NIGHT,
    MENU_REPORT,
    MENU_BLOCK_USER,
    MENU_REPORT_USER,
    MENU_LANG_1,
    MENU_LANG_2,
    MENU_NEWS_NOTIFICATION,
    MENU_NEWS_NOTIFICATION_CLEAN,
}
