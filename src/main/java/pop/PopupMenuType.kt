package pop

/** The temperature unit entries of the weather menu. */
enum class PopupMenuType {
    MENU_F,
    MENU_C,
}
