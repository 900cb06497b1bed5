package dialog

/**
 * The home-screen shortcut offer in the start's dialog queue: PopupQueue shows nothing for it and
 * posts AddAppShortCutEvent, which MainActivity answers by asking for the shortcut.
 */
class AddShortcutDialog
