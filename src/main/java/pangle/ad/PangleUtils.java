/*
 * Holds two static helpers for the Pangle adapters. platformName turns a mediation platform id
 * into the network name that the bid notifiers pass to Pangle's loss call. errorMessages is a
 * fixed list of lowercase Pangle error-message texts, built once when the class loads.
 */
package pangle.ad;

import com.optimobi.ads.optAdApi.bean.OptAdPlatform;

import java.util.ArrayList;

public final class PangleUtils {
    /**
     * Starts from OptAdPlatform's name for the id and overrides it for a few ids: 4 gives "admob",
     * 9 and 20 both give "applovin", 11 gives "fan", 15 gives "tapjoy" and 7 gives "is". Any other
     * id keeps the library's name, so platformName(20) returns "applovin" whatever
     * getPlatFormName(20) returned.
     */
    public static String platformName(int platformIdInt) {
        String platformName = OptAdPlatform.getPlatFormName(platformIdInt);
        switch (platformIdInt) {
            case 4:
                platformName = "admob";
                break;
            case 9:
            case 20:
                platformName = "applovin";
                break;
            case 11:
                platformName = "fan";
                break;
            case 15:
                platformName = "tapjoy";
                break;
            case 7:
                platformName = "is";
                break;
            default:
                break;
        }
        return platformName;
    }

    /**
     * Filled by the static initializer below with 26 entries, all in lowercase, in the order they
     * are added.
     */
    public static final ArrayList<String> errorMessages;
    static {
        errorMessages = new ArrayList<>();
        errorMessages.add("the fill rate for this placement was restricted temporarily due to the low cpr");
        errorMessages.add("the bid price was lower than the floor price");
        errorMessages.add("unable to resolve host");
        errorMessages.add("timeout");
        errorMessages.add("the country/region is currently not supported by pangle");
        errorMessages.add("the number of returned ads was reduced due to the overwhelming stress on the server side. sporadic occurrences of this error are normal");
        errorMessages.add("request was not filled");
        errorMessages.add("failed to connect to");
        errorMessages.add("unable to parse tls packet header");
        errorMessages.add("read timed out");

        // This second group holds exception class names plus host, connection, TLS and server-side
        // failure texts, also in lowercase.
        errorMessages.add("java.net.connectexception");
        errorMessages.add("java.net.unknownhostexception");
        errorMessages.add("javax.net.ssl.sslhandshakeexception");
        errorMessages.add("prohibit requesting ads");
        errorMessages.add("connection reset");
        errorMessages.add("hostname api16-access-gcp.pangle-b.io");
        errorMessages.add("hostname api16-access-sg.pangle.io not verified");
        errorMessages.add("ssl handshake timed out");
        errorMessages.add("connection closed");
        errorMessages.add("java.security.cert.certpathvalidatorexception");
        errorMessages.add("internal service error");
        errorMessages.add("invalid ad slot id");
        errorMessages.add("internal server error");
        errorMessages.add("unexpected end of stream on connection");
        errorMessages.add("gateway time-out");
        errorMessages.add("mismatch of ad slot id and app id or lack of app id");
    }
}
