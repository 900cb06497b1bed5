package app.ad

/** The full-screen ad chosen by eCPM over the full-screen native one; reported as any interstitial. */
class FullScreenStrategyListener(listener: AdEventListener, positionId: String) :
    FullScreenInsertListener(listener, positionId)
