package com.ixtavio.overseas.ad.api.utils

/**
 * Hue bands (in degrees, 0 to 360) and the colour that [PaletteUtils.findColor] gives for a hue
 * that falls in the band.
 */
enum class ColorScope(private val from: Int, private val to: Int, val color: String) {
    RED(0, 20, "#D84B4B"),
    ORANGE(21, 45, "#E08A2E"),
    YELLOW(46, 70, "#C9A227"),
    GREEN(71, 160, "#3E9E5A"),
    CYAN(161, 200, "#2E9EA8"),
    BLUE(201, 260, "#3F6FD8"),
    PURPLE(261, 300, "#8A56C8"),
    PINK(301, 340, "#D0508E"),
    RED_HIGH(341, 360, "#D84B4B");

    fun findColor(scope: Int): Boolean = scope in from..to
}
