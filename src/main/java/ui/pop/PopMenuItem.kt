package ui.pop

/** The entries of the notice page's menu: clean the current tab's list, open the push settings. */
enum class PopMenuItem {
    Clean,
    PushSettings,
}
