package com.telrenia.android.localnews.network.rsp.pay;

/**
 * What the user's purchases allow; vip is 1 for a VIP, subVip 1 when a subscription makes them one. Written in Java because its Kotlin
 * callers use both the call and the property form of isVip.
 */
public class UserPower {
    private int vip;
    private int subVip;
    private int monthType;
    /** The store product id of the subscription held. */
    private String itemId = "";
    /** The name of a VIP pass taken for points, and when the VIP time ends (epoch millis). */
    private String exchangeName = "";
    private long expireTime;

    public UserPower() {
    }

    public int getVip() { return vip; }
    public void setVip(int vip) { this.vip = vip; }

    public int getMonthType() { return monthType; }
    public String getItemId() { return itemId; }
    public String getExchangeName() { return exchangeName; }
    public long getExpireTime() { return expireTime; }

    /** "Valid until" and the end date of the VIP time. */
    public String showFormatterExpiredTime(android.content.Context context) {
        return context.getString(com.telrenia.android.dailynews.R.string.App_Vip_Expire,
                android.text.format.DateFormat.getDateFormat(context).format(new java.util.Date(expireTime)));
    }
    public void setMonthType(int monthType) { this.monthType = monthType; }
    public int getSubVip() { return subVip; }
    public void setSubVip(int subVip) { this.subVip = subVip; }

    public boolean isVip() { return vip == 1; }

    /** A VIP time that has ended (an end time passed); one without an end time never ends. */
    public boolean isExpired() { return expireTime > 0 && expireTime < System.currentTimeMillis(); }

    /** A subscription (not a one-off purchase) makes the user a VIP; monthType is its period in months. */
    public boolean isSubVip() { return subVip == 1; }
}
