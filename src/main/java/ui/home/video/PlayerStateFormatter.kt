/*
 * Maps a player state number to a label that starts with the number, and any unlisted state, such
 * as 4, returns just the digits.
 */
package ui.home.video

class PlayerStateFormatter {
    fun describe(state: Int): String {
        return when (state) {
            -1 -> "-1 unStart"
            0 -> "0 ended"
            1 -> "1 playing"
            2 -> "2 paused"
            3 -> "3 buffering"
            5 -> "5 cued"
            else -> return state.toString()
        }
    }
}
