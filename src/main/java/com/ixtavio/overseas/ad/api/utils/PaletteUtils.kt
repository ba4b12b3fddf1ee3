/*
 * Picks a representative swatch from an androidx Palette and converts colors between RGB and HSB.
 * getAllColor and getBestColor each copy the palette's swatches, drop nulls, sort them by
 * population through swatchSort and return the first one. getBestColor also drops every swatch
 * that isBlackAndWhite flags. That check, like isBlack and isWhite, tests the swatch's HSL values
 * first and then its HSB values from getHsb, scaled to percent, against the isOffWhite and
 * isBlackish thresholds. HSBtoRGB and RGBtoHSB stand alone and keep every HSB component in 0 to 1.
 */
package com.ixtavio.overseas.ad.api.utils

import android.graphics.Color
import androidx.palette.graphics.Palette
import java.util.Collections

object PaletteUtils {
    /**
     * 最大饱和度
     */
    private const val MAX_SATURATION = 5f

    /**
     * 最大亮度
     */
    private const val MAX_VALUE = 5f

    /**
     * 0~1 数值换算为百分比的系数
     */
    private const val PERCENT_FACTOR = 100f

    /**
     * rgb转Hsb
     */
    private fun getHsb(swatch: Palette.Swatch): FloatArray {
        // Hue, saturation and brightness are each in 0 to 1, computed by RGBtoHSB from the
        // channels of the swatch's packed RGB color.
        val output = FloatArray(3)
        val rgb = swatch.rgb
        RGBtoHSB(
            Color.red(rgb),
            Color.green(rgb),
            Color.blue(rgb),
            output
        )

        return output
    }

    /**
     * 是否为黑色或白色色调
     */
    private fun isBlackAndWhite(swatch: Palette.Swatch): Boolean {
        // Palette reports HSL hue in degrees and saturation and lightness as fractions, so only
        // the latter two are multiplied by 100 to match the percent thresholds. The HSB checks run
        // only if both HSL checks fail, and the HSB hue scales to 0 to 100, which is still inside
        // the 0 to 360 range the checks accept.
        val hsl = swatch.hsl
        return isOffWhite(hsl[0], hsl[1] * PERCENT_FACTOR, hsl[2] * PERCENT_FACTOR)
                || isBlackish(hsl[0], hsl[1] * PERCENT_FACTOR, hsl[2] * PERCENT_FACTOR)
                || run {
            val hsb = getHsb(swatch)
            isOffWhite(hsb[0] * PERCENT_FACTOR, hsb[1] * PERCENT_FACTOR, hsb[2] * PERCENT_FACTOR)
                    || isBlackish(hsb[0] * PERCENT_FACTOR, hsb[1] * PERCENT_FACTOR, hsb[2] * PERCENT_FACTOR)
        }
    }

    /**
     * Sorts in place by population, largest first. Collections.sort is stable, so swatches with
     * equal population keep their palette order. A null or empty list is left untouched.
     */
    private fun swatchSort(swatches: MutableList<Palette.Swatch>?) {
        swatches?.let {
            if (it.size > 0) {
                Collections.sort(it) { lhs, rhs -> rhs.population - lhs.population }
            }
        }
    }

    /**
     * hsb转rgb
     */
    fun HSBtoRGB(h: Float, s: Float, b: Float): Int {
        // s = saturation，b = brightness，h = hue
        var s = s
        // s is reused below as scratch space for the red channel. Every channel is scaled to 0 to
        // 255 and rounded by adding 0.5 before truncation.
        var b = b
        var h = h
        var r = 0
        var g = 0
        var bl = 0
        // Zero saturation is a grey, so all three channels take the brightness; for example, b =
        // 0.5 gives 128 for each.
        if (s == 0f) {
            b = b * 255.0f + 0.5f
            g = b.toInt()
            bl = g
            r = bl
        } else {
            // Keeps only the fractional part of h and maps it onto six sectors, with f as the
            // position inside the sector. For example, h = 0.5, s = 1 and b = 1 give sector 3, f =
            // 0, p = 0 and q = 1, so red is 0, green is 255 and blue is 255.
            h = (h - Math.floor(h.toDouble())).toFloat() * 6.0f
            val f = h - Math.floor(h.toDouble()).toFloat()
            val p = b * (1.0f - s)
            val q = b * (1.0f - s * f)
            val t = b * (1.0f - s * (1.0f - f))
            when (h.toInt()) {
                0 -> {
                    s = (b * 255.0f + 0.5f)
                    r = s.toInt()
                    g = (t * 255.0f + 0.5f).toInt()
                    bl = (p * 255.0f + 0.5f).toInt()
                }

                1 -> {
                    s = (q * 255.0f + 0.5f)
                    r = s.toInt()
                    g = (b * 255.0f + 0.5f).toInt()
                    bl = (p * 255.0f + 0.5f).toInt()
                }

                2 -> {
                    s = (p * 255.0f + 0.5f)
                    r = s.toInt()
                    g = (b * 255.0f + 0.5f).toInt()
                    bl = (t * 255.0f + 0.5f).toInt()
                }

                3 -> {
                    s = (p * 255.0f + 0.5f)
                    r = s.toInt()
                    g = (q * 255.0f + 0.5f).toInt()
                    bl = (b * 255.0f + 0.5f).toInt()
                }

                4 -> {
                    s = (t * 255.0f + 0.5f)
                    r = s.toInt()
                    g = (p * 255.0f + 0.5f).toInt()
                    bl = (b * 255.0f + 0.5f).toInt()
                }

                5 -> {
                    s = (b * 255.0f + 0.5f)
                    r = s.toInt()
                    g = (p * 255.0f + 0.5f).toInt()
                    bl = (q * 255.0f + 0.5f).toInt()
                }
            }
        }

        // Packs the channels as ARGB with alpha forced to 0xFF, so the example above returns
        // 0xFF00FFFF.
        return -0x1000000 or (r shl 16) or (g shl 8) or bl
    }

    /**
     * rgb转hsb
     */
    fun RGBtoHSB(r: Int, g: Int, b: Int, hsbvals: FloatArray?): FloatArray {
        // Writes into hsbvals when it is given, otherwise into a new 3-element array, and returns
        // that array.
        var hsbvals = hsbvals
        var hue: Float
        var saturation: Float
        val brightness: Float
        if (hsbvals == null) {
            hsbvals = FloatArray(3)
        }
        var cmax = if (r > g) r else g
        if (b > cmax) cmax = b
        var cmin = if (r < g) r else g
        if (b < cmin) cmin = b

        brightness = cmax.toFloat() / 255.0f
        // Saturation is the spread between the largest and smallest channel relative to the
        // largest. Black (cmax 0) gets saturation 0 so nothing is divided by zero, and any zero
        // saturation leaves the hue at 0.
        if (cmax != 0) saturation = (cmax - cmin).toFloat() / cmax.toFloat()
        else saturation = 0f
        if (saturation == 0f) hue = 0f
        else {
            val redc = (cmax - r).toFloat() / (cmax - cmin).toFloat()
            val greenc = (cmax - g).toFloat() / (cmax - cmin).toFloat()
            val bluec = (cmax - b).toFloat() / (cmax - cmin).toFloat()
            // The largest channel picks the base sixth of the hue circle; for pure blue (0, 0,
            // 255), greenc and redc are both 1, so hue = (4 + 1 - 1) / 6, about 0.667.
            if (r == cmax) hue = bluec - greenc
            else if (g == cmax) hue = 2.0f + redc - bluec
            else hue = 4.0f + greenc - redc
            hue /= 6.0f
            // Only the red-maximum branch can go negative. For example, (255, 0, 128) gives about
            // -0.084, which wraps to about 0.916.
            if (hue < 0) hue += 1.0f
        }
        hsbvals[0] = hue
        hsbvals[1] = saturation
        hsbvals[2] = brightness
        return hsbvals
    }

    /**
     * Walks ColorScope.entries in declaration order and returns the parsed color of the first
     * entry whose findColor accepts scope, or defaultColor if none does. Color.parseColor throws
     * IllegalArgumentException on a string it cannot parse, and nothing here catches it.
     */
    fun findColor(scope: Int, defaultColor: Int): Int {
        var color = defaultColor
        for (item in ColorScope.entries) {
            if (item.findColor(scope)) {
                color = Color.parseColor(item.color)
                break
            }
        }

        return color
    }

    /**
     * 从palette选取最终的色调
     * 选取规则是population降序
     */
    fun getAllColor(palette: Palette?): Palette.Swatch? {
        var result: Palette.Swatch? = null
        palette?.let { palette ->
            if (palette.swatches != null && palette.swatches.size > 0) {
                // Sorting and removal work on a copy, so the palette's own swatch list is not
                // reordered or shortened here. Nulls are removed before sorting because the
                // comparator reads population.
                val list = ArrayList(palette.swatches)
                with(list.iterator()) {
                    while (hasNext()) {
                        if (next() == null) {
                            remove()
                        }
                    }
                }
                swatchSort(list)
                // The result stays null for a null palette, a palette without swatches, or a list
                // left empty after filtering.
                if(list.size > 0) result = list[0]
            }
        }

        return result
    }

    /**
     * 从palette选取最终的色调
     * 选取规则是非黑非白
     */
    fun getBestColor(palette: Palette?): Palette.Swatch? {
        var result: Palette.Swatch? = null

        palette?.let {
            if (palette.swatches != null && palette.swatches.size > 0) {
                val list = ArrayList(palette.swatches)
                with(list.iterator()) {
                    while (hasNext()) {
                        val item = next()

                        // Drops nulls and any swatch counted as near-black or near-white, so the
                        // result is null when every swatch falls within those thresholds.
                        if (item == null) {
                            remove()
                        } else if(isBlackAndWhite(item)) {
                            remove()
                        }
                    }
                }
                swatchSort(list)

                if(list.size > 0) result = list[0]
            }
        }

        return result
    }

    /**
     * 获取指定的色调
     */
    fun getHslSpecify(swatch: Palette.Swatch, s: Float, l: Float): FloatArray {
        // Overwrites saturation and lightness in the array returned by swatch.hsl, keeps its hue,
        // and returns that same array. s and l are stored as given, without scaling.
        with(swatch.hsl) {
            this[1] = s
            this[2] = l

            return this
        }
    }

    /**
     * 是否是黑色
     */
    fun isBlack(swatch: Palette.Swatch): Boolean {
        // Checks HSL lightness first and falls back to HSB brightness, so a swatch counts as black
        // if either is at most MAX_VALUE percent.
        val hsl = swatch.hsl

        return if(isBlackish(hsl[0], hsl[1] * PERCENT_FACTOR, hsl[2] * PERCENT_FACTOR)) {
            true
        } else {
            val hsb = getHsb(swatch)
            isBlackish(hsb[0] * PERCENT_FACTOR, hsb[1] * PERCENT_FACTOR, hsb[2] * PERCENT_FACTOR)
        }
    }

    /**
     * 是否是白色
     */
    fun isWhite(swatch: Palette.Swatch): Boolean {
        // A swatch counts as white if its HSL or HSB saturation is at most MAX_SATURATION percent.
        // Lightness is not limited, so greys of any shade also pass.
        val hsl = swatch.hsl

        return if(isOffWhite(hsl[0], hsl[1] * PERCENT_FACTOR, hsl[2] * PERCENT_FACTOR)) {
            true
        } else {
            val hsb = getHsb(swatch)
            isOffWhite(hsb[0] * PERCENT_FACTOR, hsb[1] * PERCENT_FACTOR, hsb[2] * PERCENT_FACTOR)
        }
    }

    /**
     * 亮度不超过 MAX_VALUE 时视为接近黑色
     */
    private fun isBlackish(hue: Float, saturation: Float, lightness: Float): Boolean {
        // Hue must lie in 0 to 360, and saturation and lightness are in percent. Only lightness is
        // tightly bounded, so any hue or saturation passes once lightness is at most MAX_VALUE.
        return hue >= 0.0f && hue <= 360.0f && saturation >= 0.0f
                && saturation <= 100.0f && lightness >= 0.0f
                && lightness <= MAX_VALUE
    }

    /**
     * 饱和度不超过 MAX_SATURATION 时视为接近白色
     */
    private fun isOffWhite(hue: Float, saturation: Float, lightness: Float): Boolean {
        // Only saturation is tightly bounded here, so any hue and any lightness from 0 to 100 pass
        // once saturation is at most MAX_SATURATION.
        return hue >= 0.0f && hue <= 360.0f && saturation >= 0.0f
                && saturation <= MAX_SATURATION && lightness >= 0.0f
                && lightness <= 100.0f
    }
}
