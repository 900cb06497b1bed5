package pop

/** What a popup menu item does: the weather screen's temperature units. */
enum class PopupMenuType {
    MENU_F,
    MENU_C,
}
