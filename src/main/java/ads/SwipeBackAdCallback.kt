package ads

import android.app.Activity

/** The back interstitial when the news detail is swiped away to the right. */
class SwipeBackAdCallback(activity: Activity) : BackAdCallback(activity)
