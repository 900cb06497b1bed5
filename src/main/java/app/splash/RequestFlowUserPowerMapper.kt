/*
 * Function value that maps a NewsApi to its fetchUserPowerRx request.
 */
package app.splash

import api.NewsApi

val RequestFlowUserPowerMapper = { request: NewsApi -> request.fetchUserPowerRx() }
