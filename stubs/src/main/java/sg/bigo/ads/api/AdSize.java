// Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served here): called members only. It fetches
// no ad: every load reports a "no fill" error to the load listener.
package sg.bigo.ads.api;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250);

    private AdSize(int width, int height) {}
}
