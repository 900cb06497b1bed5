/*
 * Builds a new adapter on each call, wired to the no-op click handler.
 */
package app.ui.common

object ElectionCartogramAdapterFactory : () -> ElectionCartogramAdapter by {
    ElectionCartogramAdapter(ElectionCartogramNoOpClick)
}
