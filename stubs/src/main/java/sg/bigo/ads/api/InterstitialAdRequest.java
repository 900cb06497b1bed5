// Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served here): called members only. It fetches
// no ad: every load reports a "no fill" error to the load listener.
package sg.bigo.ads.api;

public final class InterstitialAdRequest {
    private InterstitialAdRequest() {}

    public static final class Builder {
        public Builder withSlotId(String slotId) { return this; }

        public InterstitialAdRequest build() { return new InterstitialAdRequest(); }
    }
}
