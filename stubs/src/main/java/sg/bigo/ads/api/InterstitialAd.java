// Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served here): called members only. It fetches
// no ad: every load reports a "no fill" error to the load listener.
package sg.bigo.ads.api;

public interface InterstitialAd extends Ad {
    void setAdInteractionListener(AdInteractionListener listener);

    void show();
}
