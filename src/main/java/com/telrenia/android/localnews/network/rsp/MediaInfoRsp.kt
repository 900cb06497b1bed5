/*
 * Wraps one NewsMedia as mediaInfo, null by default.
 */
package com.telrenia.android.localnews.network.rsp

import com.telrenia.android.localnews.model.NewsMedia

class MediaInfoRsp(val mediaInfo: NewsMedia? = null)
