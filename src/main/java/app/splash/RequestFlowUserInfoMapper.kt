/*
 * Function value that maps a NewsApi to its fetchUserInfoRx request.
 */
package app.splash

import api.NewsApi

val RequestFlowUserInfoMapper = { request: NewsApi -> request.fetchUserInfoRx() }
