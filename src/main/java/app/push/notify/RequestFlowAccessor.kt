/*
 * Function object mapping a NewsApi client to its fetchCommonConfigRx result.
 */
package app.push.notify

import api.NewsApi

object RequestFlowAccessor : (NewsApi) -> Any {
    override fun invoke(client: NewsApi) = client.fetchCommonConfigRx()
}
