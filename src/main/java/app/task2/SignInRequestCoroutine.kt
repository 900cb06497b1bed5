/*
 * Calls completeSignIn directly on a given NewsApi, without the UserApiHolder wrapping.
 */
package app.task2

import api.NewsApi

suspend fun signInRequestCoroutine(api: NewsApi) = api.completeSignIn()
