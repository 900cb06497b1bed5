// Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served here): called members only. It fetches
// no ad: every load reports a "no fill" error to the load listener.
package sg.bigo.ads.api;

public final class SplashAdLoader extends AdLoader<SplashAd> {
    private SplashAdLoader(AdLoadListener<SplashAd> listener) {
        super(listener);
    }

    public void loadAd(SplashAdRequest request) { reportNoFill(); }

    public static final class Builder {
        private AdLoadListener<SplashAd> listener;

        public Builder withAdLoadListener(AdLoadListener<SplashAd> listener) {
            this.listener = listener;
            return this;
        }

        public SplashAdLoader build() { return new SplashAdLoader(listener); }
    }
}
