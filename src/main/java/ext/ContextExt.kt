/*
 * Finds the Activity behind a context, or null, through ActivityUtils.
 */
package ext

import android.app.Activity
import android.content.Context
import app.newsdetail2.ActivityUtils

fun Context.findActivity(): Activity? = ActivityUtils.findActivity(this)
