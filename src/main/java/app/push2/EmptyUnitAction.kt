/*
 * Shared no-op action that CloseablePushActivity.onNewIntent passes to onLoaded.
 */
package app.push2

val emptyUnitAction: Function0<Unit> = {}
