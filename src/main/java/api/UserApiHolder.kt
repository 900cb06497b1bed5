/*
 * Singleton BaseApi for NewsApi; cachedApi is a plain static field for Java callers.
 */
package api

import app.api.BaseApi

object UserApiHolder : BaseApi<NewsApi>() {
    @JvmField var cachedApi: NewsApi? = null

}
