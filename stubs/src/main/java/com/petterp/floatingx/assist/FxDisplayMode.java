// Stand-in for FloatingX (com.petterp.floatingx, not served here): called members only. The app
// names these settings; its own float-window classes act on them.
package com.petterp.floatingx.assist;

/** How the floating window can be moved. */
public enum FxDisplayMode {
    Normal
}
