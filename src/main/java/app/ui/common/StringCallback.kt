/*
 * Callback that receives a single string value.
 */
package app.ui.common

interface StringCallback {
    fun accept(value: String)
}
