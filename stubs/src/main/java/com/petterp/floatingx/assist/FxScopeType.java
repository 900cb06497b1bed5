// Stand-in for FloatingX (com.petterp.floatingx, not served here): called members only. The app
// names these settings; its own float-window classes act on them.
package com.petterp.floatingx.assist;

/** Where the floating window lives: in the app's activities or over the system. */
public enum FxScopeType {
    APP, SYSTEM
}
