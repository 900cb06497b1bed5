package screen

/** The screen-size helpers under the name some files use. */
typealias ScreenUtils = display.DensityUtils
