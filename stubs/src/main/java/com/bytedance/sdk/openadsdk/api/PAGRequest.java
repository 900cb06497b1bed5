// Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk, not served here): called members
// only. It fetches no ad: every load reports a "no fill" error to the load listener.
package com.bytedance.sdk.openadsdk.api;

/** What the format requests share: a timeout and a bid's ad string. */
public abstract class PAGRequest {
    public void setTimeout(int timeoutMillis) {}

    public void setAdString(String adString) {}
}
