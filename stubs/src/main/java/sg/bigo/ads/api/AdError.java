// Stand-in for the Bigo Ads SDK (sg.bigo.ads, not served here): called members only. It fetches
// no ad: every load reports a "no fill" error to the load listener.
package sg.bigo.ads.api;

public class AdError {
    /** What every load of this stand-in ends with. */
    public static final int ERROR_CODE_NO_FILL = 1001;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() { return code; }

    public String getMessage() { return message; }
}
