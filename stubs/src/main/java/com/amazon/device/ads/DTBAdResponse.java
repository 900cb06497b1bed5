// Stand-in for the Amazon Publisher Services / DTB ad SDK (com.amazon.device.ads, com.amazon.aps,
// not served here): called members only. It bids on nothing: every ad request fails with "no fill".
package com.amazon.device.ads;

import android.os.Bundle;

/** A winning bid. None is ever made, as every request fails. */
public abstract class DTBAdResponse {
    public abstract Bundle getRenderingBundle();
}
