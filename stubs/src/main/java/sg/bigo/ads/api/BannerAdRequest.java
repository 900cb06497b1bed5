// Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served here): called members only. It fetches
// no ad: every load reports a "no fill" error to the load listener.
package sg.bigo.ads.api;

public final class BannerAdRequest {
    private BannerAdRequest() {}

    public static final class Builder {
        public Builder withSlotId(String slotId) { return this; }

        public Builder withAdSizes(AdSize... sizes) { return this; }

        public BannerAdRequest build() { return new BannerAdRequest(); }
    }
}
