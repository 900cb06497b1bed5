/*
 * Holds one replaceable NewsSession reference, set to NewsSession.instance when this object is
 * first initialized.
 */
package app.session

import com.telrenia.android.localnews.model.NewsSession

object SessionHolder {

    var session: NewsSession = NewsSession.instance

}
