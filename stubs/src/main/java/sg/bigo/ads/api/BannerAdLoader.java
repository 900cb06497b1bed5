// Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served here): called members only. It fetches
// no ad: every load reports a "no fill" error to the load listener.
package sg.bigo.ads.api;

public final class BannerAdLoader extends AdLoader<BannerAd> {
    private BannerAdLoader(AdLoadListener<BannerAd> listener) {
        super(listener);
    }

    public void loadAd(BannerAdRequest request) { reportNoFill(); }

    public static final class Builder {
        private AdLoadListener<BannerAd> listener;

        public Builder withAdLoadListener(AdLoadListener<BannerAd> listener) {
            this.listener = listener;
            return this;
        }

        public BannerAdLoader build() { return new BannerAdLoader(listener); }
    }
}
