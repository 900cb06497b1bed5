package com.telrenia.android.localnews.network.req

import android.os.Parcel
import android.os.Parcelable

/**
 * Where a list stood when a news was opened from it, so the detail page can go on loading the same
 * list: the request token, the page, the newest create time, whether more pages follow and the city.
 */
class LoadParamBean(
    var reqToken: String = "",
    var page: Int = 0,
    var maxTime: Long = 0,
) : Parcelable {
    var hasNext: Boolean = true
    var cityId: String? = null

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(reqToken)
        dest.writeInt(page)
        dest.writeLong(maxTime)
        dest.writeInt(if (hasNext) 1 else 0)
        dest.writeString(cityId)
    }

    override fun describeContents(): Int = 0

    override fun toString(): String =
        "LoadParamBean(reqToken=$reqToken, page=$page, maxTime=$maxTime, hasNext=$hasNext, cityId=$cityId)"

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoadParamBean> {
            override fun createFromParcel(source: Parcel): LoadParamBean =
                LoadParamBean(source.readString() ?: "", source.readInt(), source.readLong()).apply {
                    hasNext = source.readInt() == 1
                    cityId = source.readString()
                }

            override fun newArray(size: Int): Array<LoadParamBean?> = arrayOfNulls(size)
        }
    }
}
