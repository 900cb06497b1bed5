package com.telrenia.android.localnews.network.req;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a list stood when a news item was opened from it, so the detail page can go on loading the
 * same list: the request token, the page, the newest create time, whether more pages follow and the
 * city. Written in Java because its Kotlin callers use both the setter and the property form.
 */
public class LoadParamBean implements Parcelable {
    private String reqToken = "";
    private int page;
    private long maxTime;
    private boolean hasNext = true;
    private String cityId;

    public LoadParamBean() {
    }

    public LoadParamBean(String reqToken, int page, long maxTime) {
        this.reqToken = reqToken;
        this.page = page;
        this.maxTime = maxTime;
    }

    public String getReqToken() { return reqToken; }
    public void setReqToken(String reqToken) { this.reqToken = reqToken; }
    public int getPage() { return page; }
    public void setPage(int page) { this.page = page; }
    public long getMaxTime() { return maxTime; }
    public void setMaxTime(long maxTime) { this.maxTime = maxTime; }
    public boolean getHasNext() { return hasNext; }
    public void setHasNext(boolean hasNext) { this.hasNext = hasNext; }
    public String getCityId() { return cityId; }
    public void setCityId(String cityId) { this.cityId = cityId; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reqToken);
        dest.writeInt(page);
        dest.writeLong(maxTime);
        dest.writeInt(hasNext ? 1 : 0);
        dest.writeString(cityId);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public String toString() {
        return "LoadParamBean(reqToken=" + reqToken + ", page=" + page + ", maxTime=" + maxTime + ", hasNext=" + hasNext + ", cityId=" + cityId + ")";
    }

    public static final Creator<LoadParamBean> CREATOR = new Creator<LoadParamBean>() {
        @Override
        public LoadParamBean createFromParcel(Parcel source) {
            String token = source.readString();
            LoadParamBean bean = new LoadParamBean(token == null ? "" : token, source.readInt(), source.readLong());
            bean.hasNext = source.readInt() == 1;
            bean.cityId = source.readString();
            return bean;
        }

        @Override
        public LoadParamBean[] newArray(int size) { return new LoadParamBean[size]; }
    };
}
