/*
 * Exposes getSignInConfigData as a suspend function, which loadSignInData calls.
 */
package app.task2

suspend fun signInConfigCoroutine() = getSignInConfigData()
