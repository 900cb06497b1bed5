/*
 * Forwards each ShareItem it is invoked with to ShareAppActivity.handleShareItem, passing the
 * activity along.
 */
package com.telrenia.android.localnews.ui.share

import sharing.ShareItem

class ShareResultConsumer(val activity: ShareAppActivity) :
    Function1<ShareItem, Unit> {
    override fun invoke(shareItem: ShareItem) {
        ShareAppActivity.handleShareItem(activity, shareItem)
    }
}
