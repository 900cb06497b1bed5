package com.telrenia.android.localnews.core.eventbus

import android.os.Parcel
import android.os.Parcelable

/** A link in a news was tapped: its URL, the news and what kind of link it is. */
class HtmlLinkClickEvent(val url: String, val newsId: Long, val linkType: HtmlLinkEnum) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
        dest.writeLong(newsId)
        dest.writeString(linkType.name)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HtmlLinkClickEvent> {
            override fun createFromParcel(source: Parcel): HtmlLinkClickEvent =
                HtmlLinkClickEvent(source.readString() ?: "", source.readLong(), HtmlLinkEnum.valueOf(source.readString() ?: HtmlLinkEnum.HtmlLink.name))

            override fun newArray(size: Int): Array<HtmlLinkClickEvent?> = arrayOfNulls(size)
        }
    }
}
