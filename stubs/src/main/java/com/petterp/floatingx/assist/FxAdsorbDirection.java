// Stand-in for FloatingX (com.petterp.floatingx, not served here): called members only. The app
// names these settings; its own float-window classes act on them.
package com.petterp.floatingx.assist;

/** Which screen edges the floating window sticks to. */
public enum FxAdsorbDirection {
    LEFT_OR_RIGHT
}
