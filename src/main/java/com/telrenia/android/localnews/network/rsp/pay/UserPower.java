package com.telrenia.android.localnews.network.rsp.pay;

/**
 * What the user's subscription allows; vip is 1 for a subscriber. Written in Java because its Kotlin
 * callers use both the call and the property form of isVip.
 */
public class UserPower {
    private int vip;

    public UserPower() {
    }

    public int getVip() { return vip; }
    public void setVip(int vip) { this.vip = vip; }

    public boolean isVip() { return vip == 1; }
}
