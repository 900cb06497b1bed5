/*
 * Static helpers that format media codec strings and share one Gson, plus a RewardItem with a
 * fixed empty type and an amount of 1. hevcCodecString and avcCodecString turn profile, tier,
 * level and constraint numbers into hvc1. and avc1. strings. getGson creates its Gson lazily and
 * keeps it only behind a SoftReference, so a new one is built if the collector clears it.
 */
package app.util;

import android.graphics.drawable.LayerDrawable;

import com.google.android.exoplayer2.util.Util;

import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.gson.Gson;

import java.lang.ref.SoftReference;

public final class CodecUtils implements RewardItem {
    public static final byte[] NAL_START_CODE = {0, 0, 0, 1};
    /**
     * Indexed by profileSpace, so only 0 to 3 are valid, and 0 adds no letter.
     */
    public static final String[] PROFILE_SPACE_PREFIXES = {"", "A", "B", "C"};
    /**
     * Read without a lock on getGson's fast path and replaced only inside the class lock.
     */
    public static SoftReference gsonCache;
    public static LayerDrawable layerDrawable;
    public static LayerDrawable layerDrawableAlt;

    @Override
    public String getType() {
        return "";
    }

    @Override
    public int getAmount() {
        return 1;
    }

    /**
     * Example: space 0, tier false, profile 1, compatibility 6, level 93 and constraints
     * {0x90,0,0,0,0,0} give "hvc1.1.6.L93.90". The compatibility value is printed in uppercase
     * hex.
     */
    public static String hevcCodecString(int profileSpace, boolean tierFlag, int profileIdc, int profileCompatibility, int[] constraintBytes, int levelIdc) {
        StringBuilder codecString = new StringBuilder(Util.formatInvariant("hvc1.%s%d.%X.%c%d", PROFILE_SPACE_PREFIXES[profileSpace], Integer.valueOf(profileIdc), Integer.valueOf(profileCompatibility), Character.valueOf(tierFlag ? 'H' : 'L'), Integer.valueOf(levelIdc)));
        // Trailing zero constraint bytes are left out
        int constraintByteCount = constraintBytes.length;
        // The loop stops at the first nonzero byte from the end; an empty or all-zero array
        // appends nothing.
        while (constraintByteCount > 0 && constraintBytes[constraintByteCount - 1] == 0) {
            constraintByteCount--;
        }
        for (int i = 0; i < constraintByteCount; i++) {
            // Each byte is printed as at least two uppercase hex digits, so 0x05 becomes ".05".
            codecString.append(String.format(".%02X", new Object[]{Integer.valueOf(constraintBytes[i])}));
        }
        return codecString.toString();
    }

    public static String avcCodecString(int profileIdc, int constraintsSet, int levelIdc) {
        // Each value becomes two uppercase hex digits: profile 100, constraints 0 and level 40
        // give "avc1.640028".
        return String.format("avc1.%02X%02X%02X", new Object[]{Integer.valueOf(profileIdc), Integer.valueOf(constraintsSet), Integer.valueOf(levelIdc)});
    }

    /**
     * Returns a live cached instance without locking. Otherwise it checks again under the class
     * lock, so a caller that waited picks up the instance just stored instead of building another.
     */
    public static Gson getGson() {
        Gson gson = null;
        SoftReference softReference = gsonCache;
        if (softReference != null) {
            gson = (Gson) softReference.get();
            if (gson != null) {
                return gson;
            }
        }
        synchronized (CodecUtils.class) {
            softReference = gsonCache;
            if (softReference != null) {
                gson = (Gson) softReference.get();
            }
            if (gson == null) {
                gson = new Gson();
                gsonCache = new SoftReference(gson);
            }
        }
        return gson;
    }
}
