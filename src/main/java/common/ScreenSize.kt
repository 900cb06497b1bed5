package common

import display.DensityUtils

/** A size given for a 360 dp wide screen, in pixels of this screen's width. */
val Int.widthPercent: Int
    get() = this * DensityUtils.screenWidth() / 360
