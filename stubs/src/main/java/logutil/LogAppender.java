// Stand-in for the Optimobi ad-mediation SDK (com.optimobi.ads, not served here), whose adapter
// layer R8 moved into this package: called members only. No network fills, so no ad loads.
package logutil;

/** Appends a load error's parts to a log line. */
public final class LogAppender {
    public static StringBuilder append(StringBuilder builder, String adId, String codeLabel, int code, String messageLabel) {
        return builder.append(adId).append(codeLabel).append(code).append(messageLabel);
    }
}
