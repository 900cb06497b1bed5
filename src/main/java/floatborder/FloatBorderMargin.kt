package floatborder

/** How far a floating view keeps from each edge of the screen, in pixels. */
class FloatBorderMargin {
    var left = 0f
    var top = 0f
    var right = 0f
    var bottom = 0f
}
