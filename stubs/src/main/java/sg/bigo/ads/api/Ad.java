// Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served here): called members only. It fetches
// no ad: every load reports a "no fill" error to the load listener.
package sg.bigo.ads.api;

/** A loaded ad. None is ever made, as no ad loads. */
public interface Ad {
    AdBid getBid();

    void destroy();
}
