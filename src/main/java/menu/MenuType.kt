package menu

/** The entries of the pop-up menus: block or report a user, the two languages of a country. */
enum class MenuType {
    MENU_BLOCK_USER,
    MENU_REPORT_USER,
    MENU_LANG_1,
    MENU_LANG_2,
}
